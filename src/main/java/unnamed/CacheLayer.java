package unnamed;

import android.content.Context;

/**
 * One cache level: returns a value for the context, with a loader passed in that can supply it.
 */
public interface CacheLayer<T> {
    T get(Context context, ValueLoader<T> loader) throws Exception;
}
