// Stand-in for Google Play Billing's SkuDetails as the app names it (UezqypF): a product's id, price and currency.
package com.android.billingclient.api;

public abstract class UezqypF {
    /** The product id (getSku). */
    public abstract String KQqTrfH();

    /** The price in micro units (getPriceAmountMicros). */
    public abstract long YUGgvuB();

    /** The ISO 4217 currency code (getPriceCurrencyCode). */
    public abstract String CArCBAk();
}
