/*
 * Eager singleton that only logs: dispatchPurchase writes two values of the purchase to the debug
 * log, and init logs how many tags the config holds.
 */
package unnamed;

import android.content.Context;

import com.android.billingclient.api.RPizPgw;
import com.utils.sdk.SdkLog;

/**
 * Hands purchases to the purchase-verification service. There is no such service here: purchases are only logged.
 */
public class BillingGateway {
    private static final BillingGateway INSTANCE = new BillingGateway();

    public static BillingGateway getInstance() {
        return INSTANCE;
    }

    public static void dispatchPurchase(Context context, RPizPgw purchase) {
        SdkLog.debug("BillingGateway", "purchase " + purchase.qyzGjlO() + " " + purchase.KQqTrfH());
    }

    public void init(Context context, AppConfig2 config) {
        // getTags() must not return null, since its length is read directly.
        SdkLog.debug("BillingGateway", "verify " + config.getTags().length + " product(s)");
    }
}
