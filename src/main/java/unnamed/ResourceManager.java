/*
 * Serves one process-wide settings bean, made once from SubAbBean's defaults along with the single
 * instance. Every getter hands back that same object. Both listener methods have empty bodies, so
 * a listener passed in is neither kept nor called.
 */
package unnamed;

import com.caltazo.subs.ab.bean.SubAbBean;

/**
 * The subscription AB settings. No AB service answers here, so they are SubAbBean's defaults, and a fetch brings
 * no change for the listeners.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    /**
     * Every getter below returns this one reference, so a change made to the bean is seen through
     * all of them.
     */
    private final SubAbBean subAbBean = SubAbBean.createDefault();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public SubAbBean getSubAbBean() {
        return subAbBean;
    }

    // The callers' other names for the same settings.
    public SubAbBean getAbBean() {
        return subAbBean;
    }

    public SubAbBean getConfig() {
        return subAbBean;
    }

    public SubAbBean getSubscribeId() {
        return subAbBean;
    }

    public SubAbBean getJsonSource() {
        return subAbBean;
    }

    public SubAbBean getSku() {
        return subAbBean;
    }

    public void addAbTestListener(ConfigManager.ItemListener listener) {
    }

    public void fetchAbTests(ConfigManager.ItemListener listener) {
    }
}
