/*
 * Checks FeatureFlags on each call. Under the VIP feature, styles are unlockable and never locked
 * here. Under the rate feature, they stay locked until GpRateState reports that the lock
 * succeeded.
 */
package unnamed;

import com.caltazo.score.GpRateState;

/** How a locked art style opens: by subscription (VIP feature), or by a rating not yet given (rate feature). */
public class LockManager {
    private static final LockManager instance = new LockManager();

    public static LockManager getInstance() {
        return instance;
    }

    public boolean isUnlockable() {
        return FeatureFlags.getInstance().isVipFeatureOn();
    }

    public boolean isLocked() {
        return FeatureFlags.getInstance().isRateFeatureOn() && !GpRateState.getInstance().isLockSucceeded();
    }
}
