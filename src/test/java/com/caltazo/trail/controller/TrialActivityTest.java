/*
 * Walks the age-trial screen from the try button to the subscription page. After the first click,
 * the female face at 60 appears behind a blurred placeholder that lasts three seconds. Switching
 * to male and picking list position 2 shows the face at 90 in the same way. "Get result" then
 * sends a non-subscriber to SubsMainActivity and finishes the trial. Images are compared by one
 * pixel, and NATIVE graphics mode lets the resources decode to real bitmaps.
 */
package com.caltazo.trail.controller;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltazo.subs.page.SubsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import faceart.photo.editor.pro.face.camera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialActivityTest {

    @Test
    public void trialShowsTheAgedFacesThenTheSubscriptions() {
        // the card's video keeps the number TrialActivity names it by
        assertEquals(2131623950, R.raw.video_trail_age);
        TrialActivity trial = Robolectric.setupActivity(TrialActivity.class);
        trial.findViewById(R.id.btn_try).performClick();
        ImageView image = trial.findViewById(R.id.image_view);
        // 60 years is picked first: the blurred face while it "loads", then the result
        assertShows(R.drawable.woman_now_hu, image);
        // Moves the looper clock three seconds forward, which runs the delayed swap from the
        // placeholder to the result.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertShows(R.drawable.woman_60, image);

        trial.findViewById(R.id.img_male).performClick();
        View maleBar = trial.findViewById(R.id.bar_age_male);
        assertEquals(View.VISIBLE, maleBar.getVisibility());
        // Lets the list lay out its rows; findViewHolderForAdapterPosition returns null for a
        // position that has no laid-out holder.
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) maleBar.findViewById(R.id.face_age_rv)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking an age hides the hand hint.
        assertEquals(View.GONE, trial.findViewById(R.id.img_hand).getVisibility());
        assertShows(R.drawable.man_now_hu, image);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertShows(R.drawable.man_90, image);

        // not a subscriber: "get result" leads to the subscriptions
        trial.findViewById(R.id.get_result).performClick();
        assertEquals(SubsMainActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trial.isFinishing());
    }

    /**
     * Compares only the top-left pixel of the decoded resource with the pixel the ImageView shows,
     * so two images are told apart only when they differ at that corner. It also requires the
     * view's drawable to be a BitmapDrawable.
     */
    private static void assertShows(int drawable, ImageView image) {
        int expected = BitmapFactory.decodeResource(image.getResources(), drawable).getPixel(0, 0);
        assertEquals(expected, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
