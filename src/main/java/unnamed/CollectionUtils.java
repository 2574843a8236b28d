package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public final class CollectionUtils {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private static final char[] hexBuffer = new char[64];
    private static final char[] tmpBuffer = new char[40];

    public static String toHex(byte[] bytes) {
        synchronized (CollectionUtils.hexBuffer) {
            return toHexInto(bytes, CollectionUtils.hexBuffer);
        }
    }

    private static String toHexInto(byte[] bytes, char[] buffer) {
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 255;
            buffer[i * 2] = HEX_CHARS[b >>> 4];
            buffer[i * 2 + 1] = HEX_CHARS[b & 15];
        }
        return new String(buffer);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int allocationSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException e) {
                // Do nothing
            }
        }
        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    public static int byteCount(int width, int height, Bitmap.Config bitmapConfig) {
        return width * height * bytesPerPixel(bitmapConfig);
    }

    private static int bytesPerPixel(Bitmap.Config bitmapConfig) {
        Bitmap.Config config = bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig;

        switch (config) {
            case ALPHA_8:
                return 1;
            case ARGB_4444:
            case RGB_565:
                return 2;
            case ARGB_8888:
            default:
                return 4;
        }
    }

    public static boolean isValidDimensions(int width, int height) {
        return isPositiveOrMin(width) && isPositiveOrMin(height);
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    public static <T> Queue<T> newQueue(int capacity) {
        return new ArrayDeque<>(capacity);
    }

    public static <T> List<T> copyOf(Collection<T> collection) {
        List<T> copy = new ArrayList<>(collection.size());
        for (T item : collection) {
            copy.add(item);
        }
        return copy;
    }

    private static boolean isPositiveOrMin(int value) {
        return value > 0 || value == Integer.MIN_VALUE;
    }

}
