/*
 * Exercises the rating dialog and the delayed Play prompt on a bare Activity. The test registers
 * itself on the default EventBus to catch RateEvent. Star and rate clicks are checked against the
 * store intent they start. idleFor advances the main looper's clock so that delayed tasks run.
 * GpRateState is the singleton that records whether a rating locked or a review succeeded.
 */
package com.caltazo.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Sources of the RateEvents received, in the order they arrived.
     */
    private final List<String> unlocked = new ArrayList<>();

    @Subscribe
    public void onRated(RateEvent event) {
        unlocked.add(event.getSource());
    }

    /**
     * Advances the paused main looper's clock by that many seconds and runs every task that falls
     * due within the span.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fiveStarsOpenTheStoreAndStayingAwayUnlocks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration is undone in finally, so a failed assertion does not leave this instance on
        // the shared bus for later tests.
        EventBus.getDefault().register(this);
        try {
            RateDialog.showDialog(activity, "template_detail", "t.pkg1");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.star5).performClick();
            // The rate button is only checked after the fifth star is picked.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_rate).getVisibility());
            dialog.findViewById(R.id.btn_rate).performClick();
            assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
            // Five seconds of looper time pass after the store opens; only then are the lock, the
            // event for "t.pkg1" and the closed dialog checked.
            idleFor(5);
            assertTrue(GpRateState.getInstance().isLockSucceeded());
            assertEquals("t.pkg1", unlocked.get(0));
            assertFalse(dialog.isShowing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void thePlayPromptWaitsForItsGates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first gate is the network check, which asks the system under hidden names and so finds no network.
        RateDialogHelper.showRateDelayed(activity, "photo", 500);
        // One second is past the 500 ms delay, so a prompt would already be showing had the gates
        // let it through.
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());
        // Forced, the prompt shows: five stars lead to the store and the review is remembered.
        RateDialogHelper.showRate(activity, "photo", 0, true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.star5).performClick();
        prompt.findViewById(R.id.btn_rate).performClick();
        assertTrue(GpRateState.getInstance().isReviewSucceeded());
        assertFalse(prompt.isShowing());
    }
}
