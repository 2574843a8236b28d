/*
 * Loads Uri models as ParcelFileDescriptors, supplying the base loader with one fetcher for
 * ordinary URIs and another for asset paths, and handing the GlideUrl loader to the base class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.GlideUrl;

public class UriFileDescriptorLoader extends BaseUriLoader<ParcelFileDescriptor> implements ModelMarker<Uri> {

    public UriFileDescriptorLoader(Context context, ModelLoader<GlideUrl, ParcelFileDescriptor> httpModelLoader) {
        super(context, httpModelLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createUriFetcher(Context context, Uri uri) {
        return new UriFileDescriptorFetcher(context, uri);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> createAssetFetcher(Context context, String assetPath) {
        // Uses the application context's AssetManager, so the fetcher holds no reference to the
        // given context.
        return new AssetFdFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    /**
     * Builds loaders of {@link ParcelFileDescriptor}s from {@link Uri}s.
     */
    public static class UriFileDescriptorLoaderFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
            // Takes the registry's GlideUrl-to-ParcelFileDescriptor loader as the loader passed on
            // for http models.
            return new UriFileDescriptorLoader(context, registry.getLoader(GlideUrl.class,
                    ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }
}
