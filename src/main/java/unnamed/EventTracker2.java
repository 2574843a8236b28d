/*
 * Receives event JSON and hands it to an EventHandler on the main looper, which stores it in the
 * shared TaskQueue. Upload results come back through enqueueBatch (events removed) or sendBatch
 * (events kept for a retry), and the limiter is told of success or failure. After a failed sync,
 * another check is scheduled after the limiter's delay; runChecks schedules one at once unless
 * paused. pause only blocks runChecks, and resume clears the flag and restarts the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;

/**
 * The analytics SDK's event store: recorded events go through EventHandler into the TaskQueue.
 * Uploads (AbstractUploader/ReportUploader) need the server address and digest name, both hidden here,
 * so the events stay queued.
 */
public class EventTracker2 {
    private final Context context;
    private final EventHandler handler;
    private boolean paused;

    public EventTracker2(Context context) {
        // Only the application context is kept, so passing an Activity does not hold on to it.
        this.context = context.getApplicationContext();
        // The handler runs on the main looper, so record can be called from any thread while queue
        // work happens on the main thread.
        this.handler = new EventHandler(this, Looper.getMainLooper());
    }

    public TaskQueue getCache() {
        return TaskQueue.getInstance(context, true);
    }

    /** Records one event (on the main thread). */
    public void record(JSONObject event) {
        handler.sendEventJson(event);
    }

    void handleResponse(CacheKind kind, JSONObject json) {
        // REQUEST kinds go to the URGENT bucket and every other kind goes to NORMAL.
        getCache().add2(kind == CacheKind.REQUEST ? CacheKind.URGENT : CacheKind.NORMAL, json);
    }

    /** An upload succeeded: its events leave the queue. */
    void enqueueBatch(List<QueuedEvent> events) {
        getCache().removeAll(events);
    }

    /** An upload failed: its events stay, one retry more. */
    void sendBatch(List<QueuedEvent> events) {
        getCache().sendAll(events);
    }

    void pauseLimiter() {
        // pauseLimiter reports onSuccess to the limiter and resetLimiter reports onFailure,
        // whatever their names suggest.
        limiter().onSuccess();
    }

    void resetLimiter() {
        limiter().onFailure();
    }

    private LimiterConfig limiter() {
        return com.collect.AnalyticsTracker.getInstance().getAppComponent().getLimiterConfig();
    }

    void onSyncResult(boolean success) {
        if (!success) {
            // Only a failure schedules a new check, after the limiter's delay, carrying the
            // queue's current total size.
            handler.sendDelayed(getCache().totalSize(), limiter().getDelay());
        }
    }

    void runChecks() {
        // While paused, no check is scheduled, but recorded events still go into the queue.
        if (!paused) {
            handler.sendDelayed(getCache().totalSize(), 0);
        }
    }

    /** Where an upload of the pending events would start; see the class comment. */
    void onCheckDone(int pending) {
    }

    /** The lifecycle tracker that keeps the analytics session with the app's foreground time. */
    public android.app.Application.ActivityLifecycleCallbacks newLifecycleTracker(com.collect.AnalyticsTracker tracker) {
        return new ActivityLifecycleTracker(tracker, new TrackerConfig());
    }

    public void resume() {
        paused = false;
        // The flag is cleared before the handler restarts, so checks the restart triggers are not
        // skipped.
        handler.initProgram();
    }

    public void pause() {
        paused = true;
    }
}
