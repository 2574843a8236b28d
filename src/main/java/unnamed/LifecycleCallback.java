/*
 * Paired pause and resume notifications for an implementer to react to.
 */
package unnamed;

public interface LifecycleCallback {
    void onPause();

    void onResume();
}
