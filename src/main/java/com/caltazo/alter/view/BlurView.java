/*
 * Shows an image through a GPU blur filter and lets touch gestures move, resize and turn the
 * in-focus area. Two filters are built once, a radial selective blur and a tilt-shift band, and
 * blurMode picks which one every setter and gesture callback talks to. TouchGestureHandler turns
 * raw touches into the callbacks below. Positions are divided by the surface size cached in
 * onLayout, so layout must happen before the first touch. While a gesture runs, a white mask at
 * weight 0.85 highlights the focus area; it is cleared when the gesture ends or, via flashMask,
 * after a short delay.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.common.MyApplication;
import com.meltador.appliances.TouchGestureHandler;
import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;
import com.library.gpuimage.GPUImageGaussianSelectiveBlurFilter;
import com.library.gpuimage.GPUImageTiltShiftFilter;
import com.library.gpuimage.GPUImageView;

public class BlurView extends GPUImageView implements TouchGestureHandler.TouchCallback {
    private int surfaceWidth;
    private int surfaceHeight;
    private GPUImageGaussianSelectiveBlurFilter circleBlurFilter;
    private GPUImageTiltShiftFilter tiltShiftFilter;
    private BlurMode blurMode;
    /**
     * A Handler made with no Looper argument binds to the constructing thread's Looper, so the
     * delayed mask clear in flashMask runs on that thread.
     */
    private Handler handler = new Handler();
    private TouchGestureHandler gestureHelper;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
        // Continuous rendering redraws every frame, so filter changes made by gestures appear
        // without an explicit render request.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        gestureHelper = new TouchGestureHandler(MyApplication.getAppContext(), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("Todo", "do scale rotation");
        // Every event goes to the gesture helper and is consumed, so parent views never see
        // touches on this view.
        gestureHelper.handleTouch(event);
        return true;
    }

    public void setStrength(int strength) {
        // Maps a 0 to 100 strength linearly onto a blur size of 0 to 4. For example, 50 gives 50 /
        // 100 * 4 = 2.0. Multiplying by 1.0f first keeps the division in floats.
        float blurSize = strength * 1.0f / 100 * 4;

        if (blurMode == BlurMode.CIRCULAR) {
            circleBlurFilter.setBlurSize(blurSize);
        } else {
            tiltShiftFilter.setBlurSize(blurSize);
        }
    }

    @Override
    public void setImage(Bitmap bitmap) {
        super.setImage(bitmap);
        // Each new image starts back in circular mode, with that filter reset.
        setBlurMode(BlurMode.CIRCULAR);
    }

    public void release() {
        circleBlurFilter.destroy();
        tiltShiftFilter.destroy();
    }

    enum BlurMode {
        CIRCULAR, LINEAR
    }

    public void setBlurMode(BlurMode blurMode) {
        this.blurMode = blurMode;
        // Because the filter is reset before setFilter, switching modes drops that filter's
        // earlier focus, radius and rotation.
        if (blurMode == BlurMode.CIRCULAR) {
            circleBlurFilter.reset();
            setFilter(circleBlurFilter);
        } else {
            tiltShiftFilter.reset();
            setFilter(tiltShiftFilter);
        }
    }

    public Bitmap getBlurBitmap() {
        return getGPUImage().getBitmapWithFilterApplied();
    }

    private void initFilters() {
        if (tiltShiftFilter == null) {
            tiltShiftFilter = new GPUImageTiltShiftFilter();
        }

        if (circleBlurFilter == null) {
            circleBlurFilter = new GPUImageGaussianSelectiveBlurFilter();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.surfaceWidth = getSurfaceViewWidth();
        this.surfaceHeight = getSurfaceViewHeight();
    }

    @Override
    public void onDown2(MotionEvent e) {
        Log.d("Todo", "change module");
        float x = e.getX();
        float y = e.getY();
        if (blurMode == BlurMode.CIRCULAR) {
            // Converts pixel coordinates to 0..1 fractions of the surface. For example, a touch at
            // x 540 on a 1080 wide surface gives 0.5.
            circleBlurFilter.setExcludeCirclePoint(x / surfaceWidth, y / surfaceHeight);
        } else {
            tiltShiftFilter.setFocusCenter(x / surfaceWidth, y / surfaceHeight);
        }
        applyWhiteMask();
    }

    @Override
    public void onUp(MotionEvent e) {
        Log.d("Todo", "change module");
        clearWhiteMask();
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reusing onDown2 with the latest event makes the focus follow the finger while dragging.
        onDown2(e2);
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        if (blurMode == BlurMode.CIRCULAR) {
            // The scale factor is applied to the current size, so a pinch factor of 1.1 grows the
            // circle radius or band distance by about a tenth on each callback.
            circleBlurFilter.scaleExcludeRadius(scaleFactor);
        } else {
            tiltShiftFilter.scaleLevelDistance(scaleFactor);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        applyWhiteMask();
        return true;
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
        // Only linear mode clears the mask here; in circular mode it stays until another call,
        // such as onUp, clears it.
        if (blurMode == BlurMode.LINEAR) {
            clearWhiteMask();
        }
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        // Rotation only applies to the tilt-shift band; in circular mode the event is ignored but
        // still consumed.
        if (blurMode == BlurMode.LINEAR) {
            tiltShiftFilter.rotateFocusLevel(detector.getRotationDegreesDelta());
        }
        return true;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        if (blurMode == BlurMode.LINEAR) {
            applyWhiteMask();
        }
        return true;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
        clearWhiteMask();
    }

    @Override
    public boolean onTap(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress2(MotionEvent e) {

    }

    private void clearWhiteMask() {
        if (blurMode == BlurMode.CIRCULAR) {
            circleBlurFilter.setWhiteMaskWeight(0.0f);
        } else {
            tiltShiftFilter.setWhiteMaskWeight(0.0f);
        }
    }

    private void applyWhiteMask() {
        if (blurMode == BlurMode.CIRCULAR) {
            circleBlurFilter.setWhiteMaskWeight(0.85f);
        } else {
            tiltShiftFilter.setWhiteMaskWeight(0.85f);
        }
    }

    public void flashMask() {
        applyWhiteMask();
        // Removing pending callbacks first means repeated calls restart the 250 ms timer, instead
        // of an older post clearing the mask early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearWhiteMask();
            }
        }, 250);
    }
}
