package unnamed;

public interface BillingCallback {
    void onPurchase(com.android.billingclient.api.RPizPgw purchase);

    void onIntResult(String key, int value);

    void onBooleanResult(String key, boolean value);

    void onFlagChanged(boolean flag);

    void onComplete();

    default void onReady() {
    }
}
