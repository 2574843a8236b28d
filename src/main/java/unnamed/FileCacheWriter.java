/*
 * Resolves a cache file as dir/cacheName/key and creates the folder up front. The file itself is
 * only created when a stream is opened on it.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a cache file (name = key) under a cache folder; subclasses choose the stream (e.g. gzip). */
public class FileCacheWriter {
    protected final File cacheFile;

    public FileCacheWriter(Context context, File dir, String key, String cacheName) throws IOException {
        File folder = new File(dir, cacheName);
        // An existing folder passes; otherwise a failed mkdirs stops construction with an
        // IOException.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        cacheFile = new File(folder, key);
    }

    public OutputStream createOutputStream(File cacheFile) throws IOException {
        // FileOutputStream creates the given file or truncates it.
        return new FileOutputStream(cacheFile);
    }
}
