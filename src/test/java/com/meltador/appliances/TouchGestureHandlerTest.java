/*
 * Feeds TouchGestureHandler a two-finger gesture built from synthetic MotionEvents and records
 * what reaches its callback. The inner Recorder appends each callback's name to `calls` and stores
 * the last scale factor and rotation delta. The test then reads those three fields. The first
 * finger stays at (100,300) while the second moves outward and turns around it.
 */
package com.meltador.appliances;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureHandlerTest {
    private final List<String> calls = new ArrayList<>();
    private float scaleFactor;
    private float rotation;

    @Test
    public void twoFingerPinchAndTurnReachScaleAndRotate() {
        TouchGestureHandler handler = new TouchGestureHandler(RuntimeEnvironment.getApplication(), new Recorder());
        handler.handleTouch(event(MotionEvent.ACTION_DOWN, 100, 300));
        // The pointer index 1 is shifted into the action's index bits, so this event reports the
        // second finger going down at (300,300).
        handler.handleTouch(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300, 300, 300));
        // The two fingers move from 200 to 300 px apart, which starts both detectors.
        handler.handleTouch(event(MotionEvent.ACTION_MOVE, 100, 300, 400, 300));
        // Then the second finger moves twice as far out and 30 degrees clockwise around the first.
        float x = 100 + 600 * (float) Math.cos(Math.PI / 6);
        handler.handleTouch(event(MotionEvent.ACTION_MOVE, 100, 300, x, 300 + 300));
        handler.handleTouch(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300, x, 600));
        handler.handleTouch(event(MotionEvent.ACTION_UP, 100, 300));

        // The begin callbacks come on the first move, scale before rotate on each move, and both
        // ends come on pointer up. No tap or long press is reported.
        assertEquals("[down, scaleBegin, scale, rotateBegin, rotate, scale, rotate, scaleEnd, rotateEnd, up]", calls.toString());
        // The last move widens the span from 300 to 600 px, so the factor is 600 / 300 = 2.
        assertEquals(2f, scaleFactor, 0.01f);
        // The line between the fingers turns from 0° to 30° clockwise on screen, where y grows
        // downward, and the detector reports that as -30.
        assertEquals(-30f, rotation, 0.1f);
    }

    /**
     * Builds an event from flat x,y pairs, giving pointer i the id i; an odd trailing value is
     * ignored because count = xy.length / 2.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All events share down time 0 and event time 10, with meta state 0 and x and y precision
        // 1.
        return MotionEvent.obtain(0, 10, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Scroll and fling return false and are not recorded; tap and long press are recorded, so an
     * unexpected one would show up in `calls`.
     */
    private class Recorder implements TouchGestureHandler.TouchCallback {
        public boolean onTap(MotionEvent e) { calls.add("tap"); return true; }
        public void onDown2(MotionEvent e) { calls.add("down"); }
        public void onUp(MotionEvent e) { calls.add("up"); }
        public boolean onScroll2(MotionEvent a, MotionEvent b, float x, float y) { return false; }
        public void onLongPress2(MotionEvent e) { calls.add("longPress"); }
        public boolean onFling2(MotionEvent a, MotionEvent b, float x, float y) { return false; }
        public boolean onScale2(ScaleGestureDetector d) { calls.add("scale"); scaleFactor = d.getScaleFactor(); return true; }
        public boolean onScaleBegin2(ScaleGestureDetector d) { calls.add("scaleBegin"); return true; }
        public void onScaleEnd2(ScaleGestureDetector d) { calls.add("scaleEnd"); }
        public boolean onRotate2(RotateGestureDetector d) { calls.add("rotate"); rotation = d.getRotationDegreesDelta(); return true; }
        public boolean onRotateBegin2(RotateGestureDetector d) { calls.add("rotateBegin"); return true; }
        public void onRotateEnd2(RotateGestureDetector d) { calls.add("rotateEnd"); }
    }
}
