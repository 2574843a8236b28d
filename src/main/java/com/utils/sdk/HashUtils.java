package com.utils.sdk;

import com.util.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private static final String charset = StringDecoder.decode("");

    public static String hash(final String param) {
        try {
            final MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(param.getBytes());
            final String s = bytesToHex(digest.digest());
            return s;
        }
        catch (NoSuchAlgorithmException e) {
            final String valueOf = String.valueOf(param.hashCode());
            e.printStackTrace();
            return valueOf;
        }
    }
    
    public static final String bytesToHex(final byte[] array) {
        final StringBuffer hexBuffer = new StringBuffer(array.length);
        for (int i = 0; i < array.length; ++i) {
            final String hexString = Integer.toHexString(0xFF & array[i]);
            if (hexString.length() < 2) {
                hexBuffer.append(0);
            }
            hexBuffer.append(hexString.toUpperCase());
        }
        return hexBuffer.toString();
    }
}
