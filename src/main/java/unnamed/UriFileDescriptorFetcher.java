/*
 * Opens a Uri read-only as a ParcelFileDescriptor through the ContentResolver, for
 * UriResourceLoader's open-then-close cycle.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UriFileDescriptorFetcher extends UriResourceLoader<ParcelFileDescriptor> {
    public UriFileDescriptorFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected ParcelFileDescriptor openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        // Opens an asset descriptor in read mode and keeps only its ParcelFileDescriptor, which
        // closeResource later closes.
        return resolver.openAssetFileDescriptor(uri, "r").getParcelFileDescriptor();
    }

    @Override
    protected void closeResource(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
