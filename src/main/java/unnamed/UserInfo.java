/*
 * One shared instance that treats the privacy prompt as done exactly when GdprConsentManager
 * reports consent given.
 */
package unnamed;

import com.belrolin.gdpr.GdprConsentManager;

/** What the user has been through: the privacy (GDPR) prompt is behind them once consent is given. */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyShown() {
        return GdprConsentManager.isConsentGiven();
    }
}
