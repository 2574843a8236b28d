/*
 * Glide disk cache factory that puts the cache in a named subdirectory of the app's cache
 * directory.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {

    public ImageDiskCache(Context context) {
        // 262144000 bytes is 250 × 1024 × 1024, or 250 MiB.
        this(context, "image_manager_disk_cache", 262144000);//250M
    }

    public ImageDiskCache(final Context context, final String directoryName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File file = context.getCacheDir();
                // Null is returned when no cache directory exists. A null name uses the cache
                // directory itself.
                if (file == null) {
                    return null;
                } else if (directoryName != null) {
                    return new File(file, directoryName);
                } else {
                    return file;
                }
            }
        }, diskCacheSize);
    }
}
