/*
 * Gives callers the app cache folder as a string prefix, so a file name can be appended straight
 * onto it, as in root + "a.json".
 */
package com.cache;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its cached answers.
 */
public class FileCache {

    /**
     * The app's cache folder, ending with a separator; null without a context.
     */
    public static String getRootDir(Context context) {
        return context == null ? null : context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
