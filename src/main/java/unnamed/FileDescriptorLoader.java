package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class FileDescriptorLoader extends BaseFileLoader<ParcelFileDescriptor> implements ModelMarker<File> {
    public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> loader) {
        super(loader);
    }

    public static class FileDescriptorFactory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
        @Override
        public ModelLoader<File, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
            return new FileDescriptorLoader(registry.getLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
