/*
 * Measures foreground time for one session id. Start and stop add up the running intervals, and
 * reset swaps in a fresh id and zero time. The other methods are aliases that route to these.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** One analytics session: started and stopped with the app's foreground time; a new day or a reset opens a new one. */
public class SessionController {
    /**
     * Shared by all instances, so every session and every reset gets a new id within the process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private int sessionId = NEXT_ID.getAndIncrement();
    /**
     * Zero means the session is not running. Start and stop both test it, so calling either one
     * twice in a row changes nothing.
     */
    private long startedAt;
    private long duration;

    public void start() {
        if (startedAt == 0) {
            startedAt = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (startedAt != 0) {
            // A session started at 1000 and stopped at 4000 adds 3000 ms.
            duration += System.currentTimeMillis() - startedAt;
            startedAt = 0;
        }
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    public void reset() {
        boolean running = startedAt != 0;
        stop();
        sessionId = NEXT_ID.getAndIncrement();
        duration = 0;
        // A session that was running keeps running under the new id, with its time counted from
        // now.
        if (running) {
            start();
        }
    }

    public void notifyDayChanged() {
        reset();
    }

    public void flush() {
        stop();
    }

    public int getSessionId() {
        return sessionId;
    }

    /** Foreground time of this session in ms. */
    public long getSessionDuration() {
        // Adds the interval still running without stopping it, so reading the duration does not
        // change the session.
        return duration + (startedAt == 0 ? 0 : System.currentTimeMillis() - startedAt);
    }

    // The service registry hands sessions out under these names.
    public SessionController getController() {
        return this;
    }

    public SessionController getSessionController() {
        return this;
    }

    public static void resumeTask(SessionController session) {
        session.onResume();
    }

    public static void pauseTask(SessionController session) {
        session.onPause();
    }

    public static void cancelTask(SessionController session) {
        session.reset();
    }
}
