package unnamed;

public class ArtItem {
    // The style's name and whether it needs the subscription (read by com.common.EventReporter).
    public String name;
    public boolean pro;
    // The art screen's style: its thumbnail, the 26 style weights fed to StyleTransfer, and its state in the strip.
    public int imageResId;
    public float[] styleParams;
    public boolean isSelected, isLocked, isOriginal, isFace;
    public int trackId;
    public String trackName;
    public boolean looping;
    public float[] keyFrames;
    public boolean flipped;
    public boolean reversed;

    /**
     * looping is the last argument here but declared first.
     */
    public ArtItem(int trackId, String trackName, float[] keyFrames, boolean flipped, boolean reversed, boolean looping) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.keyFrames = keyFrames;
        this.flipped = flipped;
        this.reversed = reversed;
        this.looping = looping;
    }

    /**
     * looping and reversed keep their default false.
     */
    public ArtItem(int trackId, String trackName, float[] keyFrames, boolean flipped) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.keyFrames = keyFrames;
        this.flipped = flipped;
    }

    /**
     * keyFrames stays null and flipped and reversed stay false; check keyFrames before use.
     */
    public ArtItem(int trackId, String trackName, boolean looping) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.looping = looping;
        // The art screen and the intro dialog read a tile's picture and name under these names.
        this.imageResId = trackId;
        this.name = trackName;
    }
}
