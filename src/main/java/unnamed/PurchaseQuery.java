/*
 * Wraps static BillingClient calls and reports every result to the listener through a main-thread
 * Handler. Callbacks therefore never run inside the caller's own call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.qdqJFwl;

import java.util.List;

/**
 * Talks to the billing client for SubsPayManager. Every answer, the setup one included, is posted to the main
 * thread as the store's callbacks are: the listener's field holding this helper is set only after the constructor.
 */
public class PurchaseQuery {
    private final PurchaseHistoryListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The key that signs real store answers; the billing stand-in signs none. */
    public static void setPublicKey(String key) {
    }

    public PurchaseQuery(Context context, PurchaseHistoryListener listener) {
        this.listener = listener;
        handler.post(listener::onBillingClientSetupFinished);
    }

    public boolean isSubscriptionSupported() {
        // Always true here.
        return true;
    }

    /** 0: the client is connected. */
    public int getState() {
        // Always 0, so callers always see a connected client.
        return 0;
    }

    public void querySkuDetails(String type, List<String> skus, qdqJFwl callback) {
        // The lookup itself happens when the posted task runs on the main thread, and the result
        // is always reported with BillingClient.OK.
        handler.post(() -> callback.KQqTrfH(BillingClient.OK, BillingClient.querySkuDetails(skus)));
    }

    public void launchBillingFlow(Activity activity, String sku, String type) {
        // The flow starts synchronously, and only its code is posted. Purchases are queried and
        // passed on only when the code is OK; otherwise the listener gets null.
        int code = BillingClient.launchBillingFlow(sku);
        handler.post(() -> listener.onPurchaseHistoryResponse(code, code == BillingClient.OK ? BillingClient.queryPurchases() : null));
    }

    public void queryPurchases() {
        handler.post(() -> listener.onPurchasesUpdated(BillingClient.queryPurchases()));
    }
}
