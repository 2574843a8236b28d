/*
 * Holds four texts, a tag array, an enabled flag and a purchase callback, with getters only;
 * values are set through the nested Builder, whose alias setters each forward to one plain setter.
 * build() passes the fields in the constructor's order (name, path, type, label, tags, enabled,
 * callback), which differs from the field order, so a new field must be added in both places.
 */
package unnamed;

public class AppConfig2 {
    private String name;
    private String type;
    private String label;
    private String path;
    private boolean enabled;
    private PurchaseManager.Callback callback;
    private String[] tags;

    /**
     * Arguments are positional and the four texts are all Strings, so swapping name, path, type or
     * label still compiles; the Builder avoids that by naming each one.
     */
    public AppConfig2(String name, String path, String type, String label, String[] tags, boolean enabled, PurchaseManager.Callback callback) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.label = label;
        this.tags = tags;
        this.enabled = enabled;
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object.
     */
    public String[] getTags() {
        return tags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PurchaseManager.Callback getCallback() {
        return callback;
    }

    public static class Builder {
        private String name;
        private String type;
        private String label;
        private String path;
        private String[] tags;
        /**
         * Starts true, and no Builder method changes it, so build() always passes true.
         */
        private boolean enabled = true;

        private PurchaseManager.Callback callback;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTags(String[] newTags) {
            tags = newTags;
            return this;
        }

        // The purchase verifier's settings (SubsPayManager.verifyPurchase): the product ids are the tags; the
        // channel, version, device and AppsFlyer ids fill the four texts.
        public Builder setProductIds(String[] productIds) {
            return setTags(productIds);
        }

        public Builder setChannel(String channel) {
            return setName(channel);
        }

        public Builder setVersionName(String versionName) {
            return setLabel(versionName);
        }

        public Builder setDeviceId(String deviceId) {
            return setPath(deviceId);
        }

        public Builder setAppsFlyerId(String appsFlyerId) {
            return setType(appsFlyerId);
        }

        /**
         * Each call makes a new AppConfig2 from the current values, so one builder can be reused.
         */
        public AppConfig2 build() {
            return new AppConfig2(this.name, this.path, this.type, this.label, this.tags, this.enabled, this.callback);
        }
    }
}
