// Stand-in for Google Play Billing's SkuDetailsResponseListener as the app names it (qdqJFwl).
package com.android.billingclient.api;

import java.util.List;

public interface qdqJFwl {
    /** onSkuDetailsResponse: the response code and the products found. */
    void KQqTrfH(int responseCode, List<SkuDetails> skuDetailsList);
}
