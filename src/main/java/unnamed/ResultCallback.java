/*
 * Extends TaskCallback with a nested listener that receives a single success flag.
 */
package unnamed;

public interface ResultCallback extends TaskCallback {
    public interface ResultListener {
        public void onResult(boolean success);
    }
}
