/*
 * Holds an analytics session id that notifyStarted replaces with a fresh random value;
 * getSessionId reports -1 until the first call.
 */
package unnamed;

import android.content.Context;

import java.util.Random;

/** The analytics session: an id that is renewed each time the sample level changes. */
public class UpdateChecker {
    private final AppComponent component;
    private int sessionId = -1;

    public UpdateChecker(AppComponent component) {
        this.component = component;
    }

    /** Whether the analytics can run for this context. */
    public static boolean checkSignature(Context context) {
        // Passes any non-null context.
        return context != null;
    }

    public void notifyStarted() {
        // The bound is exclusive, so ids run from 0 to Integer.MAX_VALUE - 1 and never equal the
        // -1 "none yet" value.
        sessionId = new Random().nextInt(Integer.MAX_VALUE);
    }

    /** The current session's id, -1 before one starts. */
    public int getSessionId() {
        return sessionId;
    }
}
