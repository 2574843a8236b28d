/*
 * Reaches the analytics tracker's singletons through static methods. It also keeps one
 * SessionController per service id and name, created on first request and reused afterwards.
 * Events logged for a service therefore carry the id of that service's current session.
 */
package unnamed;

import com.collect.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/** Static access to the analytics tracker's parts, for the lifecycle tracker. */
class ServiceLocator {
    private static final Map<String, SessionController> SESSIONS = new HashMap<>();

    private static AnalyticsTracker tracker() {
        return AnalyticsTracker.getInstance();
    }

    static CollectContext getAppContext() {
        // The app component is cast to AppContainer, so any other component type throws
        // ClassCastException here.
        return ((AppContainer) tracker().getAppComponent()).getAppInfoCollector();
    }

    static AppComponent getPermissionManager() {
        return tracker().getAppComponent();
    }

    static EventTracker2 getEventTracker() {
        return tracker().getEventTracker();
    }

    static ActivityTracker getActivityTracker() {
        return ActivityTracker.getInstance();
    }

    /** The session of one tracked service (by id and name). */
    static synchronized SessionController getService(int id, String name) {
        // Id 3 and name upload give the key 3/upload, and the same pair always maps to the same
        // session.
        String key = id + "/" + name;
        SessionController session = SESSIONS.get(key);
        if (session == null) {
            session = new SessionController();
            SESSIONS.put(key, session);
        }
        return session;
    }

    static SessionController getSessionService(int id, String name) {
        return getService(id, name);
    }

    static SessionController getSessionRegistry(int id, String name) {
        return getService(id, name);
    }

    /** An event of the tracked service, carrying its session. */
    static EventBuilder logEvent(int id, String name) {
        // The session id is read when the event is built, so an event built after the session is
        // reset carries the new id.
        return tracker().event(name).put("service", id).put("session", getService(id, name).getSessionId());
    }
}
