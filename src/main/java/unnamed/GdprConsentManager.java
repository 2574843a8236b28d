/*
 * Exposes the consent check, the consent dialog and the consent request through the GdprConsent
 * interface, each as a one-line call to a static method of a same-named class in another package;
 * the instance holds no state of its own.
 */
package unnamed;

import android.app.Activity;

/**
 * A lazily created singleton that forwards every call to com.belrolin.gdpr.GdprConsentManager.
 */
public class GdprConsentManager implements GdprConsent {

    private static volatile GdprConsentManager instance = null;

    private GdprConsentManager() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static GdprConsent getInstance() {
        if (instance == null) {
            synchronized (GdprConsentManager.class) {
                if (instance == null) {
                    instance = new GdprConsentManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAccepted() {
        return com.belrolin.gdpr.GdprConsentManager.isConsentGiven();
    }

    @Override
    public void showConsentDialog(Activity activity) {
        com.belrolin.gdpr.GdprConsentManager.showConsentDialog(activity);
    }

    @Override
    public void requestConsent(Activity activity) {
        com.belrolin.gdpr.GdprConsentManager.requestConsent(activity);
    }
}
