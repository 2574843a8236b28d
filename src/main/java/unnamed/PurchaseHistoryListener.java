package unnamed;

import java.util.List;

/**
 * Callback that receives a response code together with a list of billing records.
 */
public interface PurchaseHistoryListener extends ItemsListener {
    /**
     * @param responseCode  response code
     * @param billingResult list of billing records
     */
    void onPurchaseHistoryResponse(
            int responseCode, List<com.android.billingclient.api.RPizPgw> billingResult);
}
