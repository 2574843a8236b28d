/*
 * Reports whether consent is given, and shows or requests it from an activity.
 */
package unnamed;

import android.app.Activity;

/** The GDPR consent calls the app makes (see GdprConsentManager). */
public interface GdprConsent {
    boolean isAccepted();

    void showConsentDialog(Activity activity);

    void requestConsent(Activity activity);
}
