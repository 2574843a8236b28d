/*
 * Relies on Robolectric running the application's start-up, which tracks the top activity and
 * records analytics events. The test checks that a resumed PageActivity becomes the top activity.
 * It then checks that stopping it and letting 16 seconds pass queues an app_exit event. That
 * event's params carry the page name under eb_key1.
 */
package com.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.collect.AnalyticsTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.ActivityTracker;
import unnamed.CacheKind;
import unnamed.PageVisibilityAware;
import unnamed.QueuedEvent;

/** Robolectric builds MyApplication, whose onCreate makes the start-up calls (without ending the JVM). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Exists only to give the tracker a page name through PageVisibilityAware.
     */
    public static class PageActivity extends Activity implements PageVisibilityAware {
        @Override
        public String getPageName() {
            return "test_page";
        }
    }

    @Test
    public void startUpTracksTheTopActivityAndRecordsThePageLeftForLong() {
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        assertSame(page.get(), ActivityTracker.getTopActivity());

        page.pause().stop();
        // Moves the looper clock 16 seconds past the stop, which runs delayed tasks; the idle
        // after it runs whatever those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        shadowOf(Looper.getMainLooper()).idle();

        boolean recorded = false;
        // Scans up to 1000 events in the NORMAL cache, and any one matching event is enough
        // because `recorded` is OR-ed across them.
        for (QueuedEvent event : AnalyticsTracker.getInstance().getEventTracker().getCache().peek(CacheKind.NORMAL, 1000)) {
            JSONObject json = event.getJson();
            recorded |= "app_exit".equals(json.optString("name"))
                    && "test_page".equals(json.optJSONObject("params").optString("eb_key1"));
        }
        assertTrue(recorded);
    }
}
