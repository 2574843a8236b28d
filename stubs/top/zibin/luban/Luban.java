// Stand-in for the builder of the Luban image compressor (top.zibin.luban, not served); it drives the tree's engine Engine.
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /** Images of this size or smaller (in KB) are handed back as they are. */
    private static final int LEAST_COMPRESS_KB = 100;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Compresses each loaded image into the cache folder, in load order. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (final File file : files) {
                // A missing path throws here, whereas the library hands it back uncompressed.
                if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
                if (file.length() <= LEAST_COMPRESS_KB * 1024L) {
                    results.add(file);
                    continue;
                }
                InputStreamProvider source = new InputStreamProvider() {
                    @Override
                    public InputStream open() throws IOException {
                        return new FileInputStream(file);
                    }

                    @Override
                    public String getPath() {
                        return file.getAbsolutePath();
                    }
                };
                results.add(new Engine(source, cacheFile(), false).compress());
            }
            files.clear();
            return results;
        }

        private File cacheFile() {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(base, "luban_disk_cache");
            dir.mkdirs();
            // The name always ends in .jpg here; the library keeps the source image's extension
            // when it has one.
            return new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        }
    }
}
