/*
 * Static helpers for files on Android: making directories under the app's external cache, copying
 * a raw resource to a file, reading text from streams and assets, and deleting directory trees.
 * getExternalCachePath and resolveFile both create their target directory before returning, so
 * callers can write into it at once.
 */
package com.meltador.appliances;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import unnamed.IoUtils;

public class FileUtils {

    //获得文件目录地址
    public static String getExternalCachePath(Context context, String folder) {
        //拼接成相应的文件目录路径
        String path = context.getExternalCacheDir() + normalizePath(folder);
        //确保路径存在
        ensureDirectory(path);
        // Example: folder "logs/" is normalized to "/logs", so the result is the external cache
        // directory path followed by "/logs", with no trailing slash.
        return path;
    }

    //确保目录存在
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    //标准化路径  给路径加上"/"，并去掉末尾的"/"
    private static String normalizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        // Strips every trailing slash, so "a//" becomes "/a"; an empty string becomes "/" and then
        // "" again.
        while (path.endsWith("/")) {
            path = new String(path.toCharArray(), 0, path.length() - 1);
        }

        return path;
    }

    /**
     * Creates missing parent directories, then copies the raw resource byte for byte in 4096-byte
     * chunks; returns false if any file step throws IOException.
     */
    public static boolean copyRawResource(Context context, int resId, String dstPath) {
        InputStream is = context.getResources().openRawResource(resId);
        File desFile = new File(dstPath);
        try {
            if (!desFile.getParentFile().exists()) {
                desFile.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(desFile);
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads with the platform default charset and appends "\n" after each line, so "a\r\nb" comes
     * back as "a\nb\n"; the stream is not closed here.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns null when either argument is null or the directory cannot be made to exist; only the
     * directory is created, never the file itself.
     */
    public static File resolveFile(String directory, String name){
        if (directory == null || name == null) {
            return null;
        }
        if (!ensureDirectoryExists(directory)) {
            return null;
        }
        String path = directory + "/" + name;
        return new File(path);
    }

    /**
     * False when the path exists as a plain file; if nothing exists there, returns the result of
     * mkdirs.
     */
    public static boolean ensureDirectoryExists(String directory) {
        File d = new File(directory);
        if(d.exists()) {
            return d.isDirectory();
        }
        return d.mkdirs();
    }

    /**
     * Deletes depth-first, emptying each subdirectory by recursion before deleting it; the result
     * is only whether the top directory was removed, and a plain file is left untouched with
     * false.
     */
    public static boolean deleteRecursively(File f) {
        boolean rm = false;
        if (f != null && f.exists() && f.isDirectory()) {
            if(f.listFiles() != null) {
                for(File subFile : f.listFiles()) {
                    if(subFile.isDirectory()) {
                        deleteRecursively(subFile);
                    }
                    subFile.delete();
                }
            }
            rm = f.delete();
        }
        return rm;
    }

    public static boolean deleteDirectory(String directory) {
        if (directory != null && directory.length() > 0) {
            return deleteRecursively(new File(directory));
        }
        return false;
    }

    /**
     * Lines are joined with no separator, so "a\nb" gives "ab"; on IOException the trace is
     * printed and whatever was read so far is returned.
     */
    public static String readAsset(Context context, String path) {
        BufferedReader in = null;
        StringBuilder buf = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(path);
            in = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return buf.toString();
    }
}
