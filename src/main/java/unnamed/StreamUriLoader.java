/*
 * Extends the shared Uri loader for InputStream data. The factory hands it the registry's
 * GlideUrl-to-InputStream loader. It supplies one fetcher for plain Uris and another that opens
 * asset paths from the application's assets.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Loads {@link InputStream}s for Uris; asset paths are read from the app's assets.
 */
public class StreamUriLoader extends BaseUriLoader<InputStream>
        implements ExtendedHandler<Uri> {

    /**
     * The default factory for {@link StreamUriLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(Context context,
                                                   ModelLoaderRegistry registry) {
            // Looks the URL loader up in the registry each time the factory builds a loader.
            return new StreamUriLoader(context,
                    registry.getLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public StreamUriLoader(Context context, ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    protected DataFetcher<InputStream> createUriFetcher(Context context, Uri uri) {
        return new UriStreamLoader(context, uri);
    }

    @Override
    protected DataFetcher<InputStream> createAssetFetcher(Context context, String model) {
        // The assets come from the application context, so the fetcher holds no reference to the
        // caller's context.
        return new AssetStreamFetcher(context.getApplicationContext().getAssets(), model);
    }
}
