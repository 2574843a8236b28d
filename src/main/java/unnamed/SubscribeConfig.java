package unnamed;

import android.support.annotation.NonNull;

import com.caltazo.subs.ab.bean.SubAbBean;

public class SubscribeConfig {
    private SubAbBean bean;
    private boolean enabled;
    private int count;
    private boolean fullscreen;
    private boolean muted;
    private boolean pinned;
    private String url;
    private String label;
    private String title;
    private String subtitle;
    private boolean iconVisible;
    private boolean autoplay;
    private int type;
    private boolean loop;
    private boolean premium;
    private int duration;
    private boolean visible;
    private int priority;
    private boolean highlighted;
    private boolean newItem;
    private boolean locked;

    public SubscribeConfig(@NonNull SubAbBean bean) {
        this.bean = bean;
        this.loadFromBean();
    }

    private void loadFromBean() {
        this.enabled = bean.mainSubStyle == 1;
        this.count = bean.mainSubClose;
        this.autoplay = bean.stickerRateSwitch == 1;
        this.iconVisible = bean.filterRateSwitch == 1;
        this.type = bean.mainSubId;
        this.title = bean.mainSubText;
        this.subtitle = bean.secSubText;
        this.priority = bean.countryT3Switch;
        this.highlighted = bean.enabled;
        this.loop = bean.subPhyBack == 1;
        this.premium = bean.subEncourage == 1;
        this.visible = bean.mainSubMText == 1;
        this.fullscreen = bean.mainSubYText == 2;
        this.muted = bean.mainSubAddit == 1;
        this.pinned = bean.faceSubStyle == 2;
        this.newItem = bean.trySubOld == 1;
        this.locked = bean.tryplayOldGet == 1;
        this.url = bean.mainSubMAdditText;
        this.label = bean.mainSubYAdditText;
        this.duration = bean.intervalTime;
    }

    public boolean isIntroStyle() {
        return enabled;
    }

    public int getDelaySeconds() {
        return count;
    }

    /**
     * 主标题
     */
    public String getSubmitText() {
        return title;
    }

    /**
     * 次标题
     */
    public String getDialogText() {
        return subtitle;
    }

    public boolean isFilterSubscribed() {
        return iconVisible;
    }

    public boolean isStickerSubscribed() {
        return autoplay;
    }

    /**
     * 订阅样式
     */
    public boolean isTypeTwo() {
        return 2 == type;
    }

    /** The monthly product is the one offered first unless the AB style is two. */
    public boolean isPrimaryDefault() {
        return !isTypeTwo();
    }

    public boolean isMonthlyEnabled() {
        return isPrimaryDefault();
    }

    public boolean isMonthly() {
        return isPrimaryDefault();
    }

    public int getAnimStyle() {
        return bean.subSubAnim;
    }

    public boolean shouldShowDialog() {
        return loop;
    }

    public boolean hasAnnotation() {
        return premium;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPriceLongForm() {
        return visible;
    }

    public boolean isStyledSecondary() {
        return fullscreen;
    }

    public boolean hasPriceTip() {
        return muted;
    }

    public boolean showVideo() {
        return pinned;
    }

    public String getPrimaryTipText() {
        return url;
    }

    public String getSecondaryTipText() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getEntryName() {
        return highlighted;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isSubscribed() {
        return locked;
    }
}
