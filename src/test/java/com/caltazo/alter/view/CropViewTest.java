/*
 * Checks that a fixed-ratio crop window, resized by a drag on its edge, cuts the image at the new
 * size. The view is measured and laid out by hand, so the image-to-view mapping is known. One full
 * gesture then runs through dispatchTouchEvent.
 */
package com.caltazo.alter.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    @Test
    public void squareWindowDraggedInCutsASmallerSquare() {
        CropView view = new CropView(RuntimeEnvironment.getApplication());
        // A 400x200 image in a 400x400 view fits the full width at scale 1, sitting at y 100..300,
        // so view pixels equal image pixels.
        view.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Layout must come before the ratio is set, so the window is placed on a laid-out image.
        view.layout(0, 0, 400, 400);
        view.setAspectRatio(1, 1);
        view.setFixedAspectRatio(true);
        // With a 1:1 ratio on a 200 px tall image, the largest square is 200x200.
        assertEquals(200, view.getCroppedImage().getWidth());

        // The window spans x 100..300 over the image; its right side is dragged 50 px in.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // The move goes from x 300 to 250, shrinking the width from 200 to 150; the fixed ratio
        // then forces the height to 150 too.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 200, 0));

        Bitmap crop = view.getCroppedImage();
        // The crop is read in image pixels, which here equal view pixels, so 150 comes straight
        // from the drag.
        assertEquals(150, crop.getWidth());
        assertEquals(150, crop.getHeight());
    }
}
