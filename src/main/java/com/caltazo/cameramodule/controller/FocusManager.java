/*
 * Drives camera focus from a screen tap or from a default centre area, using the CameraController
 * and preview size supplied by a FocusHost. onTouchEvent accepts a single-finger down and waits
 * 100 ms. It then maps the tap from preview pixels to camera driver coordinates through the
 * inverted preview matrix, sets the focus and metering areas, and calls startFocus. startFocus
 * reports the outcome either through the controller's autofocus callback or, when
 * autoFocusCallback is false, as a success after 200 ms. The focusing flag and lastFocusTime are
 * shared by both entry points and make them ignore requests made within 3000 ms of an active
 * focus.
 */
package com.caltazo.cameramodule.controller;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.FocusListener;

/**
 * 相机对焦控制器
 */
public class FocusManager {
    /**
     * Created on the constructing thread's looper. It holds the pending tap runnable and the
     * delayed success report, and removeCallbacksAndMessages(null) drops both.
     */
    private Handler handler = new Handler();
    private FocusHost cameraHost;
    private FocusListener focusCallback;
    /**
     * When false, startFocus never calls autoFocus and reports success after a fixed 200 ms.
     */
    private boolean autoFocusCallback;

    /**
     * Set only by tap requests and cleared by the focus callbacks, a failure or multi-touch.
     */
    private boolean focusing;
    private long lastFocusTime;

    public FocusManager(@NonNull FocusHost cameraHost,
                        @NonNull FocusListener focusCallback) {
        this.cameraHost = cameraHost;
        this.focusCallback = focusCallback;
    }

    /**
     * 启动相机对焦
     *
     * @param x x 与 y 都为 -1 时使用默认区域对焦 <br/>
     *          否则根据xy坐标进行对焦
     */
    public void startFocus(int x, int y) {
        // A request made within 3000 ms of the last one is dropped while focus is still marked
        // active. Math.abs makes a backwards clock jump count by its size, so the request is not
        // blocked forever.
        if (focusing && Math.abs(System.currentTimeMillis() - lastFocusTime) < 3000) {
            return;
        }
        if (x != -1 && y != -1) {
            EventTracker.track("camera_focus_c").send();
        }
        final CameraController cameraController = cameraHost.getCameraController();
        if (cameraController == null) {
            return;
        }
        // At this point a stale focusing flag older than 3000 ms still blocks the default (-1, -1)
        // request, but a tap goes ahead.
        if ((x == -1 && y == -1) && focusing) {
            return;
        }
        focusCallback.onFocusStart(x, y);
        try {
            cameraController.cancelAutoFocus();
            if (x == -1 && y == -1) {
                // The 400x400 square centred on driver origin (0, 0) covers the middle fifth of
                // each -1000..1000 axis. It has weight 1000 and serves as both focus and metering
                // area. Tap areas are set earlier, by the onTouchEvent runnable.
                Rect focusRect = new Rect();
                int halfLength = 200;
                focusRect.left = -halfLength;
                focusRect.top = -halfLength;
                focusRect.right = halfLength;
                focusRect.bottom = halfLength;
                List<CameraController.FocusArea> cameraFocusArea = new ArrayList<>();
                cameraFocusArea.add(new CameraController.FocusArea(focusRect, 1000));
                cameraController.startFocusAndMetering(cameraFocusArea, cameraFocusArea);
            }
            if (!autoFocusCallback) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusing = false;
                        focusCallback.onFocusSuccess();
                    }
                }, 200);
                return;
            }
            cameraController.autoFocus(new CameraController.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success) {
                    focusing = false;
                    if (success)
                        focusCallback.onFocusSuccess();
                    else
                        focusCallback.onFocusFail();
                }
            });
        } catch (Exception e) {
            focusCallback.onFocusFail();
            focusing = false;
        }
        if (!(x == -1 && y == -1)) {
            focusing = true;
        }
        lastFocusTime = System.currentTimeMillis();
    }

    public boolean isFocusing() {
        return focusing;
    }

    /**
     * Returns true only when a single-finger ACTION_DOWN was accepted and focus was scheduled;
     * every other case returns false.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        Log.d("Todo", "Do Focus");
        if (focusing && Math.abs(System.currentTimeMillis() - lastFocusTime) < 3000) {
            return false;
        }
        final int action = event.getAction();
        // 多点触控时不执行对焦功能
        if (event.getPointerCount() > 1) {
            // 避免多指之上还有意外的轻点
            handler.removeCallbacksAndMessages(null);
            focusing = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        final CameraController cameraController = cameraHost.getCameraController();
        if (cameraController == null) {
            return false;
        }
        // 避免根据用户最终触摸屏幕的手势动作而发生对焦抖动
        // 取消掉之前未执行的对焦操作
        handler.removeCallbacksAndMessages(null);
        // Because earlier pending runnables are removed first, only the last down within 100 ms
        // triggers focus. The coordinates are read from the event when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                try {
                    // The metering area is 1.5 times the size of the focus area, around the same
                    // tap point.
                    ArrayList<CameraController.FocusArea> focusArea = calculateFocusArea(x, y, 1.0f);
                    ArrayList<CameraController.FocusArea> meteringArea = calculateFocusArea(x, y, 1.5f);
                    cameraController.startFocusAndMetering(focusArea, meteringArea);
                } catch (Exception e) {
                    // still focus below even if the areas could not be set
                }
                startFocus(x, y);
            }
        }, 100);
        return true;
    }

    /**
     * 计算对焦区域
     */
    private ArrayList<CameraController.FocusArea> calculateFocusArea(float x, float y, float coefficient) {
        Matrix matrix = new Matrix();
        // createPreviewMatrix maps driver coordinates to preview pixels, so its inverse turns the
        // tap rectangle into driver coordinates.
        createPreviewMatrix().invert(matrix);
        Rect focusRect = calculateTapArea((int) x, (int) y, coefficient, cameraHost.getPreviewWidth(), cameraHost.getPreviewHeight(), matrix);
        ArrayList<CameraController.FocusArea> cameraFocusArea = new ArrayList<>();
        // Weight 1, compared with 1000 for the default centre area.
        cameraFocusArea.add(new CameraController.FocusArea(focusRect, 1));
        return cameraFocusArea;
    }

    /**
     * If there is no controller, this returns the identity matrix. Otherwise, with the back camera
     * at orientation 0 and a 1080x1920 preview, driver (0, 0) maps to (540, 960) and (1000, 1000)
     * maps to (1080, 1920).
     */
    private synchronized Matrix createPreviewMatrix() {
        Matrix matrix = new Matrix();
        CameraController cameraController = cameraHost.getCameraController();
        if (cameraController == null) {
            return matrix;
        }

        matrix.reset();
        // Need mirror for front camera.
        boolean mirror = cameraController.isFrontCamera();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(cameraController.getSensorOrientation());
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        int width = cameraHost.getPreviewWidth();
        int height = cameraHost.getPreviewHeight();
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        return matrix;
    }

    private Rect calculateTapArea(int x, int y, float coefficient, int width, int height, Matrix matrixt) {
        // Example: with a 1080x1920 preview the size is 1920 / 8 = 240, or 360 at coefficient 1.5.
        // A tap at (50, 100) gives left = clamp(-130, 0, 720) = 0 and top = clamp(-80, 0, 1560) =
        // 0. This keeps the square inside the preview before it is mapped.
        int areaSize = (int) (calculateFocusSize(width, height) * coefficient);
        int left = clamp(x - areaSize / 2, 0, width - areaSize);
        int top = clamp(y - areaSize / 2, 0, height - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Rect rect = new Rect();
        matrixt.mapRect(rectF);
        rectFToRect(rectF, rect);
        return rect;
    }

    private void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    private static int calculateFocusSize(int width, int height) {
        return Math.max(width, height) / 8;
    }

    public void setAutoFocusCallback(boolean autoFocusCallback) {
        this.autoFocusCallback = autoFocusCallback;
    }

    /**
     * The max check runs first, so when max is less than min, values above max return max and all
     * other values return min.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }


    /**
     * getCameraController may return null, and every caller returns early in that case.
     */
    public interface FocusHost {
        CameraController getCameraController();

        int getPreviewWidth();

        int getPreviewHeight();
    }
}
