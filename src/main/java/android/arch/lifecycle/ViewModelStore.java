package android.arch.lifecycle;

import java.util.HashMap;

/**
 * Holds {@link ViewModel}s by key and clears them when they are replaced or when the
 * store is cleared.
 */
@SuppressWarnings("WeakerAccess")
public class ViewModelStore {
    private final HashMap<String, ViewModel> viewModels = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = viewModels.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final ViewModel get(String key) {
        return viewModels.get(key);
    }

    @SuppressWarnings("unused")
    public final void clear() {
        for (ViewModel vm : viewModels.values()) {
            vm.onCleared();
        }
        viewModels.clear();
    }
}
