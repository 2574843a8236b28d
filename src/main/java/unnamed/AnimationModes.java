/*
 * Constant button modes for the camera control panels, each an immutable triple of id, value and
 * level built once when the class loads. A panel reads getId() to learn which button acted,
 * getValue() for the stored choice and getLevel() for the drawable level. Grouped modes share one
 * id and differ only by value, and the SIZE, FLASH and TIMER arrays hold each mode at the index
 * equal to its value.
 */
package unnamed;

/**
 * The camera panels' button modes: the id says which button acts (ControlPanelView and
 * ControlPanelFaceView switch on it), the value is what the button stores (aspect, flash index,
 * timer), and the level picks the button's drawable level.
 */
public class AnimationModes {

    public static class AnimationMode {
        private final int id;
        private final int value;
        private final int level;

        /**
         * The constructor is package-private, so modes are made only inside this package. Level is
         * copied from value, so the two are always equal: value 2 gives drawable level 2.
         */
        AnimationMode(int id, int value) {
            this.id = id;
            this.value = value;
            this.level = value;
        }

        public int getId() {
            return id;
        }

        public int getValue() {
            return value;
        }

        public int getLevel() {
            return level;
        }
    }

    public static final AnimationMode CLOSE = new AnimationMode(0, 0);
    public static final AnimationMode ROTATE = new AnimationMode(2, 0);
    public static final AnimationMode SETTING = new AnimationMode(5, 0);
    public static final AnimationMode FILTER = new AnimationMode(6, 0);
    /**
     * TAKE_PHOTO has the same id 7 and value 0 as MODE_A below but is a separate object, so a
     * reference comparison tells them apart while comparing id and value does not.
     */
    public static final AnimationMode TAKE_PHOTO = new AnimationMode(7, 0);
    public static final AnimationMode ALBUM = new AnimationMode(8, 0);
    public static final AnimationMode BEAUTY = new AnimationMode(9, 0);
    public static final AnimationMode STICKER = new AnimationMode(10, 0);

    /** aspect modes 3:4, 1:1 and full screen */
    public static final AnimationMode[] SIZE = {new AnimationMode(1, 0), new AnimationMode(1, 1), new AnimationMode(1, 2)};
    /** flash indices into CameraConfig.FlashMode */
    public static final AnimationMode[] FLASH = {new AnimationMode(3, 0), new AnimationMode(3, 1), new AnimationMode(3, 2), new AnimationMode(3, 3)};

    public static final AnimationMode TIMER_OFF = new AnimationMode(4, 0);
    public static final AnimationMode TIMER_3S = new AnimationMode(4, 1);
    public static final AnimationMode TIMER_5S = new AnimationMode(4, 2);
    public static final AnimationMode TIMER_10S = new AnimationMode(4, 3);
    /**
     * Each timer sits at the index equal to its value, so TIMER[2] is TIMER_5S.
     */
    public static final AnimationMode[] TIMER = {TIMER_OFF, TIMER_3S, TIMER_5S, TIMER_10S};

    /** capture modes of the face panel; CameraConfig.getCurrentMode() starts at MODE_A */
    public static final AnimationMode MODE_A = new AnimationMode(7, 0);
    public static final AnimationMode MODE_B = new AnimationMode(7, 1);
    public static final AnimationMode MODE_C = new AnimationMode(7, 2);
    public static final AnimationMode MODE_CUSTOM = new AnimationMode(7, 3);
}
