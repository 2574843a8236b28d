package android.arch.lifecycle;

import android.support.annotation.NonNull;

/**
 * A ViewModelStoreOwner provides a {@link ViewModelStore}.
 */
public interface ViewModelStoreOwner {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@code ViewModelStore}
     */
    @NonNull
    ViewModelStore getViewModelStore();
}
