package unnamed;

/** Collage editing constants. */
public class CollageConfig {
    /** The least gap, in pixels of a 1080-wide collage, kept between a dragged edge's end and its neighbour. */
    public static final float SNAPPERSIZE = 40f;
}
