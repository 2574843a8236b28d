package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriStreamLoader extends UriResourceLoader<InputStream> {

    @Override protected void closeResource(InputStream data) throws IOException {
        closeStream(data);
    }

    @Override protected InputStream openResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return openStream(uri, contentResolver);
    }

    public UriStreamLoader(Context context, Uri uri) {
        super(context, uri);
    }

    protected InputStream openStream(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }

    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }
}
