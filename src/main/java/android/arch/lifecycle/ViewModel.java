package android.arch.lifecycle;

/**
 * Base class for objects kept in a {@link ViewModelStore}.
 */
public abstract class ViewModel {
    /**
     * This method will be called when this ViewModel is no longer used and will be destroyed.
     */
    protected void onCleared() {
    }
}
