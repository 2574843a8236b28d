/*
 * Shared constant arrays; DEFAULT_PACKAGES holds the package names buildStickerList merges from
 * local storage.
 */
package unnamed;

public class StickerConstants {

    public static final int[] EMPTY_IDS = new int[]{};

    public static final String[] EMPTY_NAMES = new String[]{};

    /** 默认资源包 */
    public static final String[] DEFAULT_PACKAGES = new String[]{};
}
