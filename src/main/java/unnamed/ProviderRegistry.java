/*
 * Maps an item type id to a new provider: id 1064 yields a fresh RateBean on each call, and every
 * other id gives null.
 */
package unnamed;

import com.DataLoadProvider;
import com.caltazo.score.RateBean;

/** The AB item types by id, which ProviderNode builds its children with: 1064 is the rate prompt's RateBean. */
public class ProviderRegistry {
    private static final ProviderRegistry INSTANCE = new ProviderRegistry();

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    public DataLoadProvider getProvider(int id) {
        return id == 1064 ? new RateBean() : null;
    }
}
