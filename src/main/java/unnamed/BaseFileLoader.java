/*
 * Loads a File by turning it into a file Uri and passing it, with the same width and height, to
 * the wrapped Uri loader.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public class BaseFileLoader<T> implements ModelLoader<File, T> {
    private final ModelLoader<Uri, T> uriLoader;

    public BaseFileLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(File model, int width, int height) {
        return uriLoader.buildLoadData(Uri.fromFile(model), width, height);
    }
}
