/*
 * Wraps an action that flush runs at most once; the done flag marks both a completed run and a
 * cancel.
 */
package unnamed;

/** A pending analytics request that the EventHandler can pause, resume, cancel or flush. */
public class Request2 {
    private final Runnable action;
    private boolean paused;
    private boolean done;

    public Request2(Runnable action) {
        this.action = action;
    }

    /** Runs the request now, unless paused or already done. */
    public void flush() {
        // A flush while paused does nothing and is not remembered, so another flush is needed
        // after resumeTask. Cancelled or already-run requests never run again.
        if (!paused && !done) {
            done = true;
            action.run();
        }
    }

    public static void resumeTask(Request2 request) {
        request.paused = false;
    }

    public static void pauseTask(Request2 request) {
        request.paused = true;
    }

    public static void cancelTask(Request2 request) {
        request.done = true;
    }
}
