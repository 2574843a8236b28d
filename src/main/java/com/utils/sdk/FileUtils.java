/*
 * Whole-file text helpers built on the app's FileUtils. readStream buffers a stream into a string
 * and lets IOException through, while readString and writeString turn that exception into null or
 * false.
 */
package com.utils.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The SDK's file helpers; directory helpers come from the app's FileUtils. */
public class FileUtils extends com.meltador.appliances.FileUtils {
    /** The whole stream as text in the given charset (an unknown charset name throws UnsupportedEncodingException). */
    public static String readStream(InputStream is, String charset) throws IOException {
        // The finally block closes the given stream on success and on failure alike, so the caller
        // gives up ownership of it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read returns -1, and writes only the n bytes actually
            // read.
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), charset);
        } finally {
            is.close();
        }
    }

    public static void ensureDir(String path) {
        ensureDirectory(path);
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readString(String path) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // yields null.
            return readStream(new FileInputStream(path), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeString(String content, String path) {
        File file = new File(path);
        // Missing parent directories are created first, and an existing file is overwritten.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
