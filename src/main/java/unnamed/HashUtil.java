/*
 * Hashes a byte array and returns the result as lowercase hex. toHexDigest names the algorithm,
 * and getDigest looks it up, turning a missing algorithm into an IllegalStateException. The chain
 * digest2, digestToChars and digestToString then hashes the input, hex-encodes it and wraps it as
 * a String.
 */
package unnamed;

import com.collect.CollectStringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public HashUtil() {
    }

    public static String toHexDigest(byte[] input) {
        return digestToString(CollectStringDecoder.decode("LitZ"), input);
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(CollectStringDecoder.decode("IAAZAAFDGgwbTAoMDRBDIgkfFgITBisFCwAQAEMYBRgNQxUPCAMeDBccDk9O") + algorithm + CollectStringDecoder.decode("QQ=="), e);
        }
    }

    private static byte[] digest2(String algorithm, byte[] input) {
        MessageDigest digest = getDigest(algorithm);
        return digest.digest(input);
    }

    private static char[] digestToChars(String algorithm, byte[] input) {
        byte[] digest = digest2(algorithm, input);
        return toHexChars(digest);
    }

    private static String digestToString(String algorithm, byte[] input) {
        char[] chars = digestToChars(algorithm, input);
        return new String(chars);
    }

    // 只转换前16个字节，输出32个十六进制字符
    private static char[] toHexChars(byte[] bytes) {
        char[] hexChars = new char[32];

        // Each pass turns one input byte into two output characters, so i/2 walks bytes 0 to 15,
        // and a digest shorter than 16 bytes makes the indexing throw. For byte 0xA7 the value is
        // sign-extended, and masking with 15 after the shift keeps only the high nibble 10, giving
        // 'a'; the low nibble 7 gives '7'.
        for (int i = 0; i < hexChars.length; i += 2) {
            byte b = bytes[i / 2];
            hexChars[i] = hexDigits[b >>> 4 & 15];
            hexChars[i + 1] = hexDigits[b & 15];
        }

        return hexChars;
    }
}
