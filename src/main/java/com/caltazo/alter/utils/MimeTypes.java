/*
 * Maps upper-case file extensions to a numeric type code and a MIME string, all registered once in
 * the static block. getEntry takes the text after the last dot, upper-cases it and looks it up,
 * and the is* helpers compare the found code. Several extensions share a code, such as MID, XMF
 * and RTTTL all mapping to 11.
 */
package com.caltazo.alter.utils;

import java.util.HashMap;

public class MimeTypes {
    public static class MimeType {
        public int type;
        public String mimeType;

        MimeType(int type, String mimeType) {
            this.type = type;
            this.mimeType = mimeType;
        }
    }
    private static HashMap<String, MimeType> EXTENSION_MAP = new HashMap<String, MimeType>();
    /**
     * Keeps the last code registered for each MIME string, so "video/mp4" ends as 22 from M4V, not
     * 21 from MP4.
     */
    private static HashMap<String, Integer> MIME_TO_TYPE = new HashMap<String, Integer>();

    public static String EXTENSIONS;
    static {
        //audio
        register("MP3",1,"audio/mpeg");
        register("M4A",2,"audio/mp4");
        register("WAV",3,"audio/x-wav");
        register("AMR",4,"audio/amr");
        register("AWB",5,"audio/amr-wb");
        register("WMA",6,"audio/x-ms-wma");
        register("OGG",7,"application/ogg");
        register("MID",11,"audio/midi");
        register("XMF",11,"audio/midi");
        register("RTTTL",11,"audio/midi");
        register("SMF",12,"audio/sp-midi");
        register("IMY",13,"audio/imelody");

        //video
        register("MP4",21,"video/mp4");
        register("M4V",22,"video/mp4");
        register("3GP",23,"video/3gpp");
        register("3GPP",23,"video/3gpp");
        register("3G2",24,"video/3gpp2");
        register("3GPP2",24,"video/3gpp2");
        register("WMV",25,"video/x-ms-wmv");

        //image
        register("JPG",31,"image/jpeg");
        register("JPEG",31,"image/jpeg");
        register("GIF",32,"image/gif");
        register("PNG",33,"image/png");
        register("BMP",34,"image/x-ms-bmp");
        register("WBMP",35,"image/vnd.wap.wbmp");
        register("WEBP",36,"image/webp");

        //play list
        register("M3U",41,"audio/x-mpegurl");
        register("PLS",42,"audio/x-scpls");
        register("WPL",43,"application/vnd.ms-wpl");

        // The list is comma-joined in HashMap iteration order, not registration order.
        StringBuilder sb = new StringBuilder();
        for (String ext : EXTENSION_MAP.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(ext);
        }
        EXTENSIONS = sb.toString();
    }

    static void register(String ext, int type, String mime) {
        EXTENSION_MAP.put(ext, new MimeType(type, mime));
        MIME_TO_TYPE.put(mime, new Integer(type));
    }

    public static MimeType getEntry(String fileName) {
        // "photo.jpeg" yields "JPEG" and code 31, a name without a dot gives null, and "file."
        // looks up an empty key and also gives null.
        int pos = fileName.lastIndexOf(".");
        if (pos < 0) {
            return null;
        }
        return EXTENSION_MAP.get(fileName.substring(pos + 1).toUpperCase( ));
    }

    public static boolean isGif(String fileName) {
        MimeType entry = getEntry(fileName);
        if (entry != null) {
            return entry.type == 32;
        }
        return false;
    }

    public static boolean isJpeg(String fileName) {
        MimeType entry = getEntry(fileName);
        if (entry != null) {
            return entry.type == 31;
        }
        return false;
    }

    public static boolean isPng(String fileName) {
        MimeType entry = getEntry(fileName);
        if (entry != null) {
            return entry.type == 33;
        }
        return false;
    }

    // Image types are registered from 31 (JPEG) to 36 (WEBP)
    public static boolean isImageType(int imageType) {
        // Works on a type code, not a file name; 31 to 36 covers JPG/JPEG through WEBP, so a
        // playlist code such as 41 is false.
        return imageType >= 31 && imageType <= 36;
    }

}
