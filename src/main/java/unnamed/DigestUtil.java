package unnamed;

import com.util.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String digest(byte[] data) {
        return digestToHex(StringDecoder.decode(""), data);
    }

    private static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(StringDecoder.decode("") + algorithm + StringDecoder.decode(""), e);
        }
    }

    private static byte[] computeDigest(String algorithm, byte[] data) {
        return getDigest(algorithm).digest(data);
    }

    private static String digestToHex(String algorithm, byte[] data) {
        char[] result = digestToChars(algorithm, data);
        return new String(result);
    }

    private static char[] digestToChars(String algorithm, byte[] data) {
        byte[] digest = computeDigest(algorithm, data);
        return toHexChars(digest);
    }

    private static char[] toHexChars(byte[] data) {
        char[] result = new char[32];
        for (int i = 0; i < result.length; i += 2) {
            byte b = data[i / 2];
            result[i] = HEX_DIGITS[(b >>> 4) & 0x0F];
            result[i + 1] = HEX_DIGITS[b & 0x0F];
        }

        return result;
    }
}
