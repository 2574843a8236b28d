// Stand-in for Google Play Billing's SkuDetails: a product read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails extends UezqypF {
    private final String json;
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    @Override
    public String KQqTrfH() {
        return getSku();
    }

    @Override
    public long YUGgvuB() {
        return parsed.optLong("price_amount_micros");
    }

    @Override
    public String CArCBAk() {
        return parsed.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
