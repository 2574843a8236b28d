package com.caltazo.cameramodule.controller;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.List;

/**
 * Maps pinch gestures detected by a scale gesture detector to camera zoom levels.
 */
public class ScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {

    private int currentLevel = 0;
    private List<Integer> levels;
    private CameraController zoomController;
    private ScaleGestureDetector scaleDetector;
    private float startSpan = 1.0F;
    private int startLevel = 0;
    private int lastLevel = 0;
    private int maxLevel;
    private ZoomListener zoomListener;

    public interface ZoomListener {
        void onZoomChanged(int total, int current);
    }

    /**
     * Construct a scale handler that zooms through the given controller.
     *
     * @param context    the context for the gesture detector
     * @param controller which works on
     */
    public ScaleHandler(Context context, CameraController controller) {
        this.zoomController = controller;
        this.levels = zoomController.getZoomLevels();
        this.maxLevel = zoomController.getMaxZoom();
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Passes a touch event to the scale detector.
     *
     * @param event the motion event
     * @return the result of the scale detector
     */
    public boolean handleTouch(MotionEvent event) {
        Log.d("Todo", "Scale");
        return scaleDetector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Level is taken from the ratio to the span at gesture start, not stepwise, so drift
        // doesn't accumulate.
        final int nextLevel = findLevel(startLevel, startSpan, detector.getCurrentSpan());
        if (nextLevel != -1 && lastLevel != nextLevel) {
            setZoomLevel(nextLevel);
            lastLevel = nextLevel;
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Without zoom support the gesture is refused and onScale never runs.
        if (zoomController != null && levels != null && zoomController.isZoomSupported()) {
            startSpan = detector.getCurrentSpan();
            startLevel = currentLevel;
            lastLevel = startLevel;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Scales the start level's zoom value by the span ratio and picks the first level at least
     * that big; e.g. value 100 at ratio 1.5 gives target 150. Larger targets clamp to the last
     * level.
     */
    private int findLevel(final int lastLevel, final float lastSpan, final float currentSpan) {
        if (!zoomController.isZoomSupported() || levels.size() <= lastLevel)
            return -1;
        final int target = (int) ((currentSpan / lastSpan) * levels.get(lastLevel));
        for (int i = 0, len = levels.size(); i < len; i++) {
            if (target <= levels.get(i)) return i;
        }
        return levels.size() - 1;
    }

    /**
     * Clamps the level to the supported range, applies it to the camera and
     * notifies the zoom listener, if any, when the level changed.
     *
     * @param level the zoom level wanted to set
     */
    public synchronized void setZoomLevel(int level) {
        // Clamps to 0..maxLevel; a setZoom failure is ignored yet the level and listener are still
        // updated.
        if (level < 0) level = 0;
        if (level > maxLevel) level = maxLevel;
        if (level != currentLevel && zoomController != null && zoomController.isZoomSupported()) {
            try {
                zoomController.setZoom(level);
            } catch (Exception exception) {
            }
            currentLevel = level;
            if (zoomListener != null) {
                zoomListener.onZoomChanged(maxLevel, level);
            }
        }
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }
}
