/*
 * Encrypts text into Base64 and decrypts Base64 back into text, using UTF-8 on both sides, so
 * decrypt(encrypt(s, k), k) gives back s. Each call builds its own Cipher, so the two methods
 * share no state and may run on any thread.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher: AES (ECB, PKCS5 padding) under the given key, Base64 text outside. An empty
 * key is refused (the key the requests pass is hidden), and the callers then send and read plain
 * text.
 */
public class CipherUtils {

    public static String encrypt(String data, String key) throws Exception {
        // NO_WRAP keeps the Base64 output on one line, and decrypt reads it with the same flag.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * The key's UTF-8 bytes are the AES key itself, so their length must be 16, 24 or 32 bytes, or
     * init throws.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
