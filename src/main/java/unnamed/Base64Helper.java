/*
 * Encodes bytes as a single Base64 line; NO_WRAP leaves out every line break.
 */
package unnamed;

import android.util.Base64;

public class Base64Helper {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
