package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipFileCacheWriter extends FileCacheWriter
{
    public GzipFileCacheWriter(Context context, File file, String key, String cacheName) throws IOException {
        super(context, file, key, cacheName);
    }

    @Override
    public OutputStream createOutputStream(File cacheFile) throws IOException {
        return new GZIPOutputStream(new FileOutputStream(cacheFile));
    }
}
