/*
 * Loads Android resource ids as ParcelFileDescriptors by passing a Uri-to-ParcelFileDescriptor
 * loader from the registry to the ResourceUriLoader base.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class ResourceFileDescriptorLoader extends ResourceUriLoader<ParcelFileDescriptor> implements ModelMarker<Integer> {
  public ResourceFileDescriptorLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
    super(context, uriLoader);
  }

  /**
   * Resolves Integer models through the registry's Uri to ParcelFileDescriptor loader.
   */
  public static class Factory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
    @Override
    public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry multiFactory) {
      // The registry is queried on each build, so each loader gets whatever Uri loader is
      // registered at that moment.
      return new ResourceFileDescriptorLoader(context, multiFactory.getLoader(Uri.class, ParcelFileDescriptor.class));
    }

    /**
     * Nothing is held by the factory, so there is nothing to release.
     */
    @Override
    public void teardown() {
    }
  }
}
