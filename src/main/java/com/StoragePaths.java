package com;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.ressdk.StringDecoder;

import java.io.File;

/**
 * Path-related constants and helpers.
 */
public class StoragePaths {
    public static final String ROOT_DIR = StringDecoder.decode("");

    public static final String DATA_DIR = StringDecoder.decode("");

    public static final String CACHE_DIR = StringDecoder.decode("");

    public static final String FILES_DIR = StringDecoder.decode("");

    public static final String TEMP_DIR = StringDecoder.decode("");

    public static final String LOG_DIR = StringDecoder.decode("");

    public static final String IMAGE_DIR = StringDecoder.decode("");

    public static final String VIDEO_DIR = StringDecoder.decode("");

    public static final String AUDIO_DIR = StringDecoder.decode("");

    public static final String CONFIG_DIR = StringDecoder.decode("");

    public static final String PLUGIN_DIR = StringDecoder.decode("");

    public static final String BACKUP_DIR = StringDecoder.decode("");

    /**
     * Utility class for managing OBB (Opaque Binary Blob) storage paths.
     */
    public static final class ObbPaths {
        // Static cached state
        private static String obbSubDir = StringDecoder.decode("");
        private static String cachedObbDir = null;

        // Path template built from separators
        private static final String basePathTemplate =
                File.separator +
                        StringDecoder.decode("") +
                        File.separator +
                        StringDecoder.decode("") +
                        File.separator;

        /**
         * Gets the OBB storage path for the application.
         * This method caches the result to avoid repeated filesystem checks.
         *
         * @param ctx Application context
         * @return The full path to the OBB files directory, or null if unavailable
         */
        public static String getObbDirectory(Context ctx) {

            // Resolve and cache the OBB directory while nothing is cached
            if (TextUtils.isEmpty(cachedObbDir) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                File dirRef = null;

                try {
                    dirRef = ctx.getApplicationContext().getObbDir();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                cachedObbDir = dirRef != null ? dirRef.getAbsolutePath() : null;
            }

            return cachedObbDir;
        }

        /**
         * Gets a subdirectory within the OBB directory specific to this SDK.
         *
         * @param ctx Application context
         * @return The full path to the SDK's OBB subdirectory, or an empty string
         */
        public static String getObbSubDirectory(Context ctx) {
            String mainDir = getObbDirectory(ctx);

            if (TextUtils.isEmpty(mainDir)) {
                return "";
            }

            return mainDir +
                    File.separator +
                    obbSubDir +
                    File.separator;
        }
    }

}
