/*
 * Turns a string model into a Uri for the wrapped Uri loader; an empty or null string gives no
 * fetcher.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class BaseModelLoader<T> implements ModelLoader<String, T> {
    private final ModelLoader<Uri, T> uriLoader;

    public BaseModelLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(String model, int width, int height) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        Uri uri = model.startsWith("/") ? null : Uri.parse(model);
        if (uri == null || uri.getScheme() == null) {
            uri = Uri.fromFile(new File(model));
        }
        return uriLoader.buildLoadData(uri, width, height);
    }
}
