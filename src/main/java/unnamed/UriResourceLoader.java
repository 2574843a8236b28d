/*
 * Base DataFetcher that opens a resource from a Uri. loadData opens it through the application's
 * ContentResolver and remembers the result, and cleanup later passes that same object to the
 * subclass to close.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Priority;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UriResourceLoader<T> implements DataFetcher<T> {
    private final Context context;
    private final Uri uri;
    private T data;

    public UriResourceLoader(Context context, Uri uri) {
        // Keeps the application context, so a held loader does not keep the caller's context
        // alive.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public T loadData(Priority priority) throws Exception {
        // Stored so cleanup has the object to close.
        data = openResource(uri, context.getContentResolver());
        return data;
    }

    @Override
    public void cleanup() {
        // There is nothing to close if loadData never ran or threw. A failed close is dropped,
        // since cleanup declares no exception.
        if (data != null) {
            try {
                closeResource(data);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getDataClass() {
        return uri.toString();
    }

    protected abstract T openResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    protected abstract void closeResource(T data) throws IOException;
}
