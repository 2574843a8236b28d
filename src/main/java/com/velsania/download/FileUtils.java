/*
 * Static file helpers for the download package: making temp names from a file name, checking or
 * deleting a file in a directory, and deciding whether a finished download is whole. That last
 * check looks only at names ending in .zip. It opens such a file both as a ZipFile and as a
 * ZipInputStream and walks its entries; any other name counts as intact.
 */
package com.velsania.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static String[] illegalChars = {"/", "\\", "*", "?", "<", ">", "\"", "|"};

    /**
     * Builds only the path string of a zips folder under the app's private files directory; the
     * folder is not created here.
     */
    public static String getZipDir(Context context) {
        return context.getFilesDir() + "/zips";
    }

    /**
     * 获取无后缀名的文件名
     *
     * @param fileName 带后缀的文件名
     * @return 不带后缀的文件名
     */
    public static String stripExtension(String fileName) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", a name without a dot comes back
        // unchanged, and ".nomedia" gives an empty string.
        int lastIndexOf = fileName.lastIndexOf(".");

        if (lastIndexOf == -1) {
            return fileName;
        }

        return fileName.substring(0, lastIndexOf);
    }

    /**
     * 获取临时文件名，所有下载时临时命名的文件都以此作为后缀名
     *
     * @param fileName 提交保存的文件名称
     * @return 临时文件名
     */
    public static String tempName(String fileName) {
        // e.g. "pack.zip" becomes "pack.temp"; names that differ only in extension share one temp
        // name.
        return stripExtension(fileName) + ".temp";
    }

    /**
     * 检测文件是否存在
     *
     * @param dirPath  文件所在目录
     * @param fileName 文件名
     * @return true：存在, false：不存在
     */
    public static boolean fileExists(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.exists();
    }

    /**
     * 删除文件
     *
     * @param dirPath  文件所在目录
     * @param fileName 文件名
     */
    public static void deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // A missing file is skipped, and the result of delete() is not passed back to the caller.
        if (file.exists()) {
            file.delete();
        }
    }

    private static boolean hasZipExtension(String fileName) {
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return false;
        }

        String extension = fileName.substring(lastIndexOf, fileName.length());
        // The compare is case-sensitive: "a.zip" matches, "a.ZIP" does not.
        return TextUtils.equals(extension, ".zip");
    }

    /**
     * 是否已经完整下载zip文件，非zip文件直接返回true
     */
    public static boolean isZipIntact(String dirPath, String svaeName, String fileName) {
        // The extension is taken from fileName, but the file opened is svaeName in dirPath.
        if (hasZipExtension(fileName)) {
            File file = new File(dirPath, svaeName);
            return verifyZip(file);
        } else {
            return true;
        }
    }

    /**
     * 是否下载完整
     */
    public static boolean isDownloadIntact(String dirPath, String fileName) {
        return isZipIntact(dirPath, fileName, fileName);
    }

    private static boolean verifyZip(File file) {
        ZipFile zipFile = null;
        ZipInputStream zis = null;

        try {
            // ZipFile reads the central directory at the end of the file, so a cut-off archive can
            // fail here with ZipException; the stream then walks the local headers from the start.
            zipFile = new ZipFile(file);
            zis = new ZipInputStream(new FileInputStream(file));
            ZipEntry entry;
            entry = zis.getNextEntry();

            // An archive with no entries counts as incomplete.
            if (entry == null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    return false;
                }
                try {
                    zis.close();
                } catch (IOException e) {
                    return false;
                }
                return false;
            }

            // Each getNextEntry call reads past the previous entry's data, so a damaged entry met
            // on the way raises an exception and the archive counts as incomplete.
            while (entry != null) {
                zipFile.getInputStream(entry);
                entry.getCrc();
                entry.getCompressedSize();
                entry.getName();
                entry = zis.getNextEntry();
            }
        } catch (ZipException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // A failed close returns false from the finally block, which overrides the true that
            // would follow.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                return false;
            }
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }
}
