/*
 * Decides which way locked art styles open, reading the core switch on every call rather than
 * caching it. Feature B is always the negation of A, so exactly one of them is on at any time.
 */
package unnamed;

/**
 * The art screen's lock switches: feature A (the VIP feature, with the new home) unlocks locked styles by
 * subscription, feature B (the rate feature, with the old home) by a rating.
 */
public class FeatureFlags {
    private static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    public boolean isFeatureA() {
        return AppModuleManager.getInstance().isCoreNewEnabled();
    }

    public boolean isFeatureB() {
        return !isFeatureA();
    }

    public boolean isVipFeatureOn() {
        return isFeatureA();
    }

    public boolean isRateFeatureOn() {
        return isFeatureB();
    }
}
