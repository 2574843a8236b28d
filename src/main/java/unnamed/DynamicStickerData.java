/*
 * Mutable holder for sticker playback settings, set directly through public fields with no checks.
 * It covers frame size and count, timing, looping flags for the sticker and its audio, an audio
 * path and a mirror flag.
 */
package unnamed;

public class DynamicStickerData {
    public int width;
    public int height;
    public int frames;
    public int action;
    public String stickerName;
    public int duration;
    public boolean stickerLooping;
    public String audioPath;
    public boolean audioLooping;
    public int maxCount;
    public boolean mirrorTexture;

    /**
     * Wraps the two string fields in single quotes, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "DynamicStickerData{" +
                "width=" + width +
                ", height=" + height +
                ", frames=" + frames +
                ", action=" + action +
                ", stickerName='" + stickerName + '\'' +
                ", duration=" + duration +
                ", stickerLooping=" + stickerLooping +
                ", audioPath='" + audioPath + '\'' +
                ", audioLooping=" + audioLooping +
                ", maxCount=" + maxCount +
                ", mirrorTexture=" + mirrorTexture +
                '}';
    }
}
