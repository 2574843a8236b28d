/*
 * Plain holder that pairs a resource id with its LocalResManager type and name, in public mutable
 * fields.
 */
package unnamed;

import com.caltazo.shopmodule.LocalResManager;

public class ResInfo {
    public int resourceId;
    public LocalResManager.ResType resType;
    public String resName;

    public ResInfo(int resId, LocalResManager.ResType type, String name) {
        this.resourceId = resId;
        this.resType = type;
        this.resName = name;
    }
}
