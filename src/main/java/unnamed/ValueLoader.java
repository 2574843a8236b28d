/*
 * Loads one value from a Context and lets any failure propagate.
 */
package unnamed;

import android.content.Context;

public interface ValueLoader<T> {
    T load(Context context) throws Exception;
}
