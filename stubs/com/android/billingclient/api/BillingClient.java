// Stand-in for Google Play Billing's BillingClient (no store here): it owns no purchase and every purchase flow is
// cancelled (USER_CANCELED), so the app stays unpaid; only a test's own call to setOwnedPurchase gives it a purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static RPizPgw owned;

    private BillingClient() {
    }

    /** For tests only: the purchase the store reports as owned (null: none). */
    public static void setOwnedPurchase(RPizPgw purchase) {
        owned = purchase;
    }

    public static List<RPizPgw> queryPurchases() {
        // At most one purchase, since the stub keeps a single static slot; the real client can
        // report several owned purchases.
        return owned == null ? Collections.<RPizPgw>emptyList() : Collections.singletonList(owned);
    }

    /** The store knows no product: the query finds none. */
    public static List<SkuDetails> querySkuDetails(List<String> skus) {
        return Collections.emptyList();
    }

    /** OK only when the owned purchase is for this product; otherwise the user cancels. */
    public static int launchBillingFlow(String sku) {
        return owned != null && owned.qyzGjlO().equals(sku) ? OK : USER_CANCELED;
    }
}
