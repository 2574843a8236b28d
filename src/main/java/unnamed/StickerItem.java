/*
 * Sticker data that adds center indices, x and y offsets, a base scale and a start and end index
 * to the inherited sticker fields, and prints all of them in one string.
 */
package unnamed;

import java.util.Arrays;

public class StickerItem extends DynamicStickerData {
    public int[] centerIndexList;
    public float offsetX;
    public float offsetY;
    public float baseScale;
    public int startIndex;
    public int endIndex;

    @Override
    public String toString() {
        // The label reads DynamicStickerNormalData rather than the class name; Arrays.toString
        // lists the index values, or prints null.
        return "DynamicStickerNormalData{" +
            "centerIndexList=" + Arrays.toString(centerIndexList) +
            ", offsetX=" + offsetX +
            ", offsetY=" + offsetY +
            ", baseScale=" + baseScale +
            ", startIndex=" + startIndex +
            ", endIndex=" + endIndex +
            ", width=" + width +
            ", height=" + height +
            ", frames=" + frames +
            ", action=" + action +
            ", stickerName='" + stickerName + '\'' +
            ", duration=" + duration +
            ", stickerLooping=" + stickerLooping +
            ", audioPath='" + audioPath + '\'' +
            ", audioLooping=" + audioLooping +
            ", maxCount=" + maxCount +
            '}';
    }
}
