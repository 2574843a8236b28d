/*
 * Pairs two fixed resource ids with its only mutable field, a loaded flag. The two-argument
 * constructor starts unloaded, and setLoaded changes the flag later.
 */
package unnamed;

/** A trial age style: the image shown while it "loads" (preRes) and its result image, shown once loaded. */
public class TrailStyle {
    private boolean loaded;
    private final int resultRes;
    private final int preRes;

    /**
     * The result id comes before the pre id in both constructors.
     */
    public TrailStyle(boolean loaded, int resultRes, int preRes) {
        this.loaded = loaded;
        this.resultRes = resultRes;
        this.preRes = preRes;
    }

    public TrailStyle(int resultRes, int preRes) {
        this(false, resultRes, preRes);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getPreRes() {
        return preRes;
    }

    public int getResultRes() {
        return resultRes;
    }
}
