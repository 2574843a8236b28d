/*
 * Converts text to and from Base64 of its UTF-8 bytes; for example, hi encodes to aGk=.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The encoding of the SDK's stored files and encoded configs: Base64 of the UTF-8 text. */
public class StringCipher {
    public static String encode(String text) {
        // NO_WRAP leaves out line breaks, so the encoded result stays on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
