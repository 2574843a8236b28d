// Stand-in for Google Play Billing's Purchase as the app names it (RPizPgw): the bought product and its order.
package com.android.billingclient.api;

public class RPizPgw {
    private final String sku;
    private final String orderId;

    public RPizPgw(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    /** The product id (getSku). */
    public String qyzGjlO() {
        return sku;
    }

    /** The order id (getOrderId). */
    public String KQqTrfH() {
        return orderId;
    }
}
