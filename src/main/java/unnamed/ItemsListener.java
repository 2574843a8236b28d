package unnamed;

import java.util.List;

public interface ItemsListener {

    void onPurchasesUpdated(List<com.android.billingclient.api.RPizPgw> list);

    void onBillingClientSetupFinished();
}
