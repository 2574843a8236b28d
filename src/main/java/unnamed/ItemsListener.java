package unnamed;

import java.util.List;

public interface ItemsListener {

    void onItemsLoaded(List<com.android.billingclient.api.RPizPgw> list);

    void notifyChanged();
}
