/*
 * Routes a Uri to a fetcher by its scheme: file, content and resource Uris go to the subclass's
 * asset or Uri fetcher, http and https go to the Glide URL loader, and any other scheme gives
 * null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;

public abstract class BaseUriLoader<T> implements ModelLoader<Uri, T> {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;
    private final ModelLoader<GlideUrl, T> urlLoader;

    public BaseUriLoader(Context context, ModelLoader<GlideUrl, T> urlLoader) {
        this.context = context;
        this.urlLoader = urlLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(Uri model, int width, int height) {
        String scheme = model.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            String uri = model.toString();
            return uri.startsWith(ASSET_PREFIX) ? createAssetFetcher(context, uri.substring(ASSET_PREFIX.length()))
                    : createUriFetcher(context, model);
        } else if (urlLoader != null && ("http".equals(scheme) || "https".equals(scheme))) {
            return urlLoader.buildLoadData(new GlideUrl(model.toString()), width, height);
        }
        // Without a URL loader, http and https Uris also end here and give null.
        return null;
    }

    protected abstract DataFetcher<T> createUriFetcher(Context context, Uri uri);

    protected abstract DataFetcher<T> createAssetFetcher(Context context, String assetPath);
}
