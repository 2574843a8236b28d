/*
 * Receives start, pause and finish notifications for a task.
 */
package unnamed;

public interface TaskCallback {
    void onStart();

    void onPause();

    void onFinish();
}
