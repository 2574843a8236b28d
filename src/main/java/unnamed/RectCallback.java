/*
 * Receives detected rectangles for a tag, optionally with a message.
 */
package unnamed;

public interface RectCallback {
    void onRects(String tag, int[] rects, boolean isEmpty);

    void onRectsWithMessage(String tag, int[] rects, boolean isEmpty, String message);
}
