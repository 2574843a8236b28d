// Stands in for MoPub's PersonalInfoManager (ad SDK, not served): whether GDPR applies is unknown (null).
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public Boolean gdprApplies() {
        // Always null; MoPub's answers true or false once it knows.
        return null;
    }
}
