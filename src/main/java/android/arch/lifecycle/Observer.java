package android.arch.lifecycle;

import android.support.annotation.Nullable;

/**
 * A simple callback that is notified when observed data changes.
 *
 * @param <T> The type of the parameter
 */
public interface Observer<T> {
    /**
     * Called when the data is changed.
     * @param t  The new data
     */
    void onChanged(@Nullable T t);
}
