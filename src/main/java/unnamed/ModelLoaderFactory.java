package unnamed;

import android.content.Context;

/**
 * Creates model loaders.
 *
 * @param <T> The specific model type.
 * @param <Y> The specific resource type.
 */
public interface ModelLoaderFactory<T, Y> {

    /**
     * Builds a new {@link ModelLoader} instance.
     *
     * @param context  A Context necessary for constructing dependencies the built loaders might need.
     * @param registry To retrieve other existing loaders to construct the one to be returned.
     * @return A new {@link ModelLoader}.
     */
    ModelLoader<T, Y> build(Context context, ModelLoaderRegistry registry);

    void teardown();
}
