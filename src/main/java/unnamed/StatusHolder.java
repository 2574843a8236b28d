/*
 * Carries three values fixed at construction and exposes them through getters, so one instance can
 * go to several receivers without any of them changing it.
 */
package unnamed;

/** EventBus event: a subscription's result (enabled on success, with the product; else the failure code). */
public class StatusHolder {
    private final boolean enabled;
    private final String title;
    private final int code;

    public StatusHolder(boolean enabled, String title, int code) {
        this.enabled = enabled;
        this.title = title;
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }
}
