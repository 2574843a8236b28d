/*
 * Lets a String model be loaded as a ParcelFileDescriptor by delegating to the registry's Uri
 * loader. The nested Factory looks up that delegate and wraps it at build time.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 *  基于 BaseModelLoader
 *  将 String -> Uri -> ParcelFileDescriptor 做转换
 */
public class StringFileDescriptorLoader extends BaseModelLoader<ParcelFileDescriptor> implements ModelMarker<String> {

    public StringFileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> concreteLoader) {
        super(concreteLoader);
    }

    public static class Factory implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
            // Each build call asks the registry for its Uri-to-descriptor loader and wraps it in a
            // new instance.
            return new StringFileDescriptorLoader(registry.getLoader(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * The factory holds nothing of its own, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
