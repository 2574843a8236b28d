/*
 * Keeps one process-wide subscription flag that billing callbacks update. Every query reads the
 * same flag, so the level is 1 or 0 and premium, VIP and trial removal always agree.
 */
package unnamed;

import com.android.billingclient.api.RPizPgw;

/**
 * Whether the user holds a subscription, as the billing answers tell SubsPayManager (bindVipManager). Nobody is
 * VIP until a purchase is reported.
 */
public class VipManager implements BillingCallback {
    private static final VipManager INSTANCE = new VipManager();
    /**
     * Volatile, so a write from a callback is seen by readers on any thread.
     */
    private volatile boolean vip;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return vip;
    }

    public int getVipLevel() {
        return vip ? 1 : 0;
    }

    /** A VIP needs no free-trial entry. */
    public boolean isTrialRemoveEnabled() {
        return vip;
    }

    public boolean isPremium() {
        return vip;
    }

    @Override
    public void onBooleanResult(String key, boolean value) {
        // The key is not checked: any boolean result sets or clears the flag, while onPurchase
        // only sets it.
        vip = value;
    }

    @Override
    public void onPurchase(RPizPgw purchase) {
        vip = true;
    }

    @Override
    public void onIntResult(String key, int value) {
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onComplete() {
    }
}
