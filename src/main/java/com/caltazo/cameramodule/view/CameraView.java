/*
 * Hosts a camera preview inside a frame layout, runs the camera through a controller on its own
 * handler thread, and sends each photo to a result screen, to face-photo screens, to an art-filter
 * screen or back to an app that asked for a capture. Lifecycle and UI callbacks post open, start,
 * stop and close steps to cameraHandler. surfaceCreated and startPreview meet through surfaceReady
 * and pendingOpen, so whichever arrives second starts the preview. With GPU rendering, the preview
 * runs through a GPUImage filter chain and each photo is rendered again through that chain;
 * otherwise the camera JPEG is decoded, rotated and cropped to the shown aspect. In face panel
 * mode, face callbacks map face rectangles into view space, test them against a centred target
 * box, and drive the one-face hint refreshed on each preview frame.
 */
package com.caltazo.cameramodule.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.TaskRunner;
import com.meltador.exifpart.ExifReader;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageRenderer;
import com.library.gpuimage.OnFilterActualSizeChangeListener;
import com.common.EventReporter;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.controller.EditController;
import com.caltazo.alter.controller.PictureAlertActivity;
import com.caltazo.alter.controller.PictureYulanActivity;
import com.caltazo.art.controller.ArtFilterActivity;
import com.caltazo.cameramodule.controller.CameraController;
import com.caltazo.cameramodule.controller.FocusManager;
import com.caltazo.cameramodule.controller.GestureHandler;
import com.caltazo.cameramodule.controller.ScaleHandler;
import com.caltazo.facefuse.controller.ChooseRaceActivity;
import com.caltazo.facefuse.controller.ParentCollectionActivity;
import com.caltazo.screening.base.FilterGroup;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import faceart.photo.editor.pro.face.camera.R;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CameraConfig;
import unnamed.CameraSettings;
import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.EmptyMarker;
import unnamed.FaceDetectManager;
import unnamed.LayeredEffectFilter;
import unnamed.MessageDialog;
import unnamed.StatTracker;
import unnamed.FilterHolder;

public class CameraView extends FrameLayout implements FaceDetectManager.FaceListener,
        Camera.FaceDetectionListener,
        SurfaceHolder.Callback, View.OnTouchListener,
        GPUImageRenderer.OnPreviewCallback,
        ScaleHandler.ZoomListener, FocusManager.FocusHost, CameraDoneView.Listener,
        ControlPanelFaceView.OnAnimateScanEndListener, ControlPanelView.ControlPanelListener {
    private Context context;

    /**
     * uiMode picks the panel and the capture path: 2 shows the face panel and runs face detection,
     * 3 sends photos to the art filter screen, 1 makes switchCamera pick a front camera, and other
     * values show photos in the done view. initViews sets it to 2 before anything reads it.
     */
    private int uiMode, faceMode = 0;
    private int raceId;

    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    /**
     * Set by startPreview when the surface is not ready yet, so surfaceCreated can start the
     * preview later; stopPreviewInternal clears it so a stopped camera is not restarted when the
     * surface comes back.
     */
    private boolean pendingOpen;
    private boolean autoFocusEnabled = true;
    private boolean faceTestEnabled = false;
    /**
     * Camera id saved by switchCamera in uiMode 1 before it forces a front camera; resumeCamera
     * puts it back into CameraSettings.
     */
    private int previousCameraId;
    /**
     * Set on the camera thread when a capture starts and cleared when the photo is handled or the
     * capture fails. onCaptureRequested returns early while it is true, so a second tap cannot
     * start an overlapping takePicture.
     */
    private boolean capturing;
    /**
     * Handler on cameraThread. Every call that opens, closes, starts or stops the camera is posted
     * here, so those steps run one after another off the UI thread. UI changes are posted back
     * with post().
     */
    private Handler cameraHandler;
    private HandlerThread cameraThread = new HandlerThread("camera-op");
    private CameraController cameraController;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by onOrientationChanged; it drives the
     * button icons, the JPEG rotation and the done view.
     */
    private int displayRotation;
    /**
     * Copy of displayRotation taken when takePicture is called, so later orientation changes do
     * not affect how processCapture and cropBitmap treat that photo.
     */
    private int captureRotation;

    /**
     * Host supplied through setICameraViewDataProcess; it may be null. Its intent decides whether
     * a photo goes back to an external caller, and it receives cancel, confirm and result calls.
     */
    private CameraDataProcess dataProcess;

    private boolean usesDefaultFilter;
    private boolean useGpu;
    private GPUImage gpuImage;

    private FocusManager focusController;
    private ScaleHandler scaleZoomController;
    private GestureHandler touchFocusController;

    private int filterIndex;
    /**
     * Beauty or effect level from onBeautyLevelChanged. A non-zero value adds a
     * LayeredEffectFilter to the chain. A value of 0 together with no selected filter makes a
     * capture decode the JPEG instead of rendering through the GPU.
     */
    private int effectIndex;
    /**
     * Last chain built by rebuildFilterChain; onModeChanged walks it to find filters that need the
     * visible preview rectangle, and returns early while it is null.
     */
    private FilterGroup filterGroup;
    /**
     * First filter of every chain: the default filter, or the passthrough filter on legacy
     * devices. It stays null when the GPU path is off and is cleared on detach.
     */
    private GPUImageFilter baseFilter;
    /**
     * User filter from onFilterSelected, added last in the chain; it is null when nothing is
     * chosen or the choice is the passthrough or default filter.
     */
    private GPUImageFilter selectedFilter;

    private AutoFocusView autoFocusView;
    private ControlPanelView controlPanelView;
    private ControlPanelFaceView controlPanelFaceView;
    private CameraDoneView doneView;
    private View loadingView;
    private View loadTestResButton;

    /**
     * Maps camera face rectangles into view pixels. It is built lazily on the first face callback
     * and rebuilt on the camera thread after each orientation change.
     */
    private Matrix faceMatrix;
    /**
     * Centred box a face must fill to count as a hit. It is built lazily from the measured width
     * and is not updated after that.
     */
    private RectF faceTargetRect;
    /**
     * 1 when the last face callback found a face matching the target box, otherwise 0. It is
     * written on the UI thread and read by onPreviewFrame to choose the hint.
     */
    private int faceCount;
    private FaceTestDetectionView faceTestView;
    private SurfaceView surfaceView;
    private GLSurfaceView glSurfaceView;

    private EditController editController;

    /**
     * Host callbacks: onCancel and onConfirm come from the close and confirm buttons, setResult2
     * gets the thumbnail for an external capture request, and getIntent lets handleBitmap check
     * whether the host was started by an image-capture action.
     */
    public interface CameraDataProcess {
        void onCancel();

        void setResult2(int resultCode, Intent data);

        void onConfirm();

        Intent getIntent();
    }

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views are looked up first, then the camera thread is started and its handler created. Calls
     * that post to cameraHandler expect these steps to be done; onOrientationChanged checks for a
     * null handler because it may arrive earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), messageCallback);
        editController = new EditController(getContext(), null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus and quits the camera thread after its queued work. Posts made
     * after this go to a looper that has quit and do not run, and the thread is started only once,
     * in onFinishInflate.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        baseFilter = null;
        cameraThread.quitSafely();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        surfaceView = findViewById(R.id.surface_view);
        glSurfaceView = findViewById(R.id.gl_surface_view);
        controlPanelView = findViewById(R.id.content_panel_view);
        controlPanelFaceView = findViewById(R.id.content_panel_view_face);
        // Must run after both control panels are found, because it sets their visibility straight
        // away.
        setUIControlMode(2);
        autoFocusView = findViewById(R.id.auto_focus_view);
        faceTestView = findViewById(R.id.facetest);
        faceTestView.setVisibility(faceTestEnabled ? VISIBLE : GONE);

        context = getContext();
        // The GPU path is used unless the setting turns it off or the device lacks OpenGL ES 2.
        // Legacy devices get the passthrough filter instead of the default one.
        useGpu = !CameraSettings.isGpuRender() && CameraUtils.supportsGpu();
        if (useGpu) {
            gpuImage = new GPUImage(context);
            if (!CameraUtils.isLegacyDevice()) {
                usesDefaultFilter = true;
                baseFilter = FilterHolder.Default.filter;
                gpuImage.setFilter(baseFilter);
            } else {
                baseFilter = FilterHolder.Passthrough.filter;
                gpuImage.setFilter(baseFilter);
            }
            // The GL surface view gets the GPU renderer, and this view gets preview callbacks
            // (onPreviewFrame) from the renderer.
            gpuImage.setGLSurfaceView(glSurfaceView);
            gpuImage.setOnPreviewCallback(this);
        }
        // Shows only the surface that fits the chosen path and registers this view for its surface
        // lifecycle, which sets surfaceReady.
        configurePreview(useGpu);

        controlPanelView.setOnControlListener(this);
        controlPanelFaceView.setOnControlListener(this);
        controlPanelFaceView.setOnAnimateScanEndListener(this);
        focusController = new FocusManager(this, autoFocusView);
        autoFocusView.setOnTouchListener(this);
        doneView = findViewById(R.id.camera_done_view);
        doneView.setCallback(this);
        loadingView = findViewById(R.id.loading_animation);
        loadTestResButton = findViewById(R.id.load_test_res_btn);
        // The reload button appears only when a marker file exists on external storage; pressing
        // it rebuilds the filter chain on the UI thread. Errors from the file check are ignored so
        // the view still loads.
        try {
            if ((new File("/sdcard/sticker-ui-test-path")).exists()) {
                loadTestResButton.setVisibility(View.VISIBLE);
                loadTestResButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rebuildFilterChain();
                    }
                });
            }
        } catch (Exception e) {
        }
        // Face results from FaceDetectManager come back through onFaceDetected, which passes the
        // photo to handleBitmap.
        FaceDetectManager.getInstance().setListener(this);
    }

    /**
     * Snaps the sensor angle to the nearest multiple of 90: 50 becomes (95/90)*90 = 90, and 330
     * becomes (375/90)*90 = 360, which %360 turns into 0. Unknown angles are ignored, so the last
     * value stays in place.
     */
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        displayRotation = (((orientation + 45) / 90) * 90) % 360;
        controlPanelView.setButtonsMode(displayRotation);
        controlPanelFaceView.setIconMode(displayRotation);
        if (cameraHandler != null) {
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the camera thread, so it is ordered with the camera steps that
                    // replace cameraController.
                    updateFaceMatrix();
                }
            });
        }
    }

    /**
     * Stores a camera id and reopens the camera on the camera thread. In uiMode 1 it first saves
     * the current id and picks the first front-facing camera, if there is one; otherwise it
     * reopens the stored id. It does not start the preview itself.
     */
    public void switchCamera() {
        int cameraId = CameraSettings.getCameraId();
        
        if (uiMode == 1) {
            previousCameraId = CameraSettings.getCameraId();
            int numberOfCameras = CameraUtils.getCameraCount();
            for (int i = 0; i < numberOfCameras; i++) {
                if (CameraUtils.isFrontFacing(i)) {
                    cameraId = i;
                    break;
                }
            }
        }

        CameraSettings.setCameraId(cameraId);
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                openCameraDeferred();
            }
        });
    }

    /**
     * Refreshes both panels, starts the preview on the camera thread, clears the panel's preview
     * bitmap, and tells a visible done view that it was dismissed. The face-failure path also
     * calls it to get the camera running again.
     */
    public void pauseCamera() {
        controlPanelView.updateSizeMode();
        controlPanelFaceView.refreshMode();
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
        controlPanelView.onPreviewBitmap(null);
        if (doneView.getVisibility() == VISIBLE) {
            doneView.notifyDismissed();
        }
    }

    /**
     * Stops the preview on the camera thread without closing the camera and backs out of a visible
     * done view. In uiMode 1 it restores the camera id saved by switchCamera.
     */
    public void resumeCamera() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPreviewInternal();
            }
        });
        if (doneView.getVisibility() == VISIBLE) {
            doneView.handleBack();
        }
        if (uiMode == 1) {
            CameraSettings.setCameraId(previousCameraId);
        }
    }

    /**
     * Closes the camera on the camera thread; a later start needs openCamera to run again.
     */
    public void stopPreview() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCameraDeferred();
            }
        });
    }

    /**
     * Used for back presses: true when the done view took the back, otherwise the face panel's
     * detection state in uiMode 2, or whether the control panel cancelled a pending capture.
     */
    public boolean isPanelShowing() {
        if (doneView.handleBack()) {
            return true;
        }
        if (uiMode == 2) {
            return controlPanelFaceView.isFaceDetected();
        }
        return controlPanelView.cancelPendingCapture();
    }

    /**
     * Only one of the two surfaces is visible, and surfaceHolder always points at the visible one;
     * startPreview uses it on the non-GPU path.
     */
    private void configurePreview(boolean usesGpu) {
        if (usesGpu) {
            surfaceView.setVisibility(GONE);
            glSurfaceView.setVisibility(VISIBLE);
            surfaceHolder = glSurfaceView.getHolder();
            surfaceHolder.addCallback(this);
        } else {
            glSurfaceView.setVisibility(GONE);
            surfaceView.setVisibility(VISIBLE);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }
    }

    private void openCameraDeferred() {
        openCamera(true);
    }

    /**
     * Builds a new controller for the stored id and opens it with the stored ratio. Any failure
     * shows a toast on the UI thread and leaves cameraController as set when the failure happened,
     * which may be an unopened controller.
     */
    private void openCamera(boolean refresh) {
        try {
            cameraController = new CameraController(CameraSettings.getCameraId());
            cameraController.open(0, CameraSettings.getRatio());
            if (refresh) onCameraReady();
        } catch (Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.camera_tips_cant_startcamera, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private synchronized void closeCameraDeferred() {
        closeCamera(true);
    }

    /**
     * Releases the controller and nulls it, so later steps see no camera. The focus view is
     * released on the UI thread because views must be touched there. refresh=false skips the
     * detach hook, which switchCameraInternal uses while it swaps cameras.
     */
    private synchronized void closeCamera(boolean refresh) {
        if (cameraController != null) {
            cameraController.close();
            cameraController = null;
        }
        if (autoFocusView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    autoFocusView.release();
                }
            });
        }
        if (refresh) {
            onDetachCleanup();
        }
    }

    /**
     * Needs both an open controller and a ready surface. A missing surface sets pendingOpen so
     * surfaceCreated retries; a missing controller just returns. It is synchronized with the other
     * camera steps, which also run on the camera thread.
     */
    private synchronized void startPreview() {
        if (cameraController == null || !surfaceReady) {
            if (!surfaceReady) pendingOpen = true;
            return;
        }
        capturing = false;
        pendingOpen = false;
        try {
            // Auto focus is set only when the camera lists it, and FocusManager is told which case
            // applies, so it does not call auto focus on a camera without it.
            List<String> focusModes = cameraController.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains("focus_mode_auto")) {
                cameraController.setFocusMode("focus_mode_auto");
                if (focusController != null) focusController.setAutoFocusCallback(true);
            } else {
                if (focusController != null) focusController.setAutoFocusCallback(false);
            }
            Camera camera = cameraController.getCamera();
            if (camera == null) return;
            boolean flippedHorizontal = CameraUtils.isFrontFacing(CameraSettings.getCameraId());
            // The display orientation, with the front camera's mirror already compensated, as the renderer mirrors first.
            int orientation = cameraController.getOrientation();
            if (!useGpu) {
                try {
                    cameraController.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                cameraController.startPreview();
            } else {
                // The GPU path hands the camera to GPUImage with the orientation and front-camera
                // flag, so mirroring happens in the renderer instead of on a preview display.
                gpuImage.setUpCamera(cameraController.getCamera(), orientation, flippedHorizontal, false);
            }
            // Zoom and gesture handlers are rebuilt on every start so they point at the current
            // controller; onTouch ignores touches until they exist.
            scaleZoomController = new ScaleHandler(getContext(), cameraController);
            scaleZoomController.setZoomListener(this);
            touchFocusController = new GestureHandler(getContext(), focusController);
            touchFocusController.setSwipeListener(controlPanelView);

            // The preview size is taken from a fixed table indexed by the stored size index, which
            // must be a valid position in that table.
            cameraController.setPreviewSize(CameraSettings.PreviewSizes.sizes[CameraSettings.getSizeIndex()]);
            // The stored flash mode goes on the back camera each time its preview starts.
            if (!cameraController.isFrontCamera()) {
                cameraController.setFlashMode(CameraConfig.FlashOptions.names[CameraConfig.getFlashMode()]);
            }

            // Face detection runs only for the face panel; stopPreviewInternal stops it for the
            // same mode.
            if (uiMode == 2) {
                camera.setFaceDetectionListener(this);
                camera.startFaceDetection();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // These run half a second later on the UI thread, and also when the start failed or
        // returned early after the camera check, so an initial focus and the edit prompt follow
        // each start attempt.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                focusController.startFocus(-1, -1);
            }
        }, 500);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                editController.show(6, CameraView.this);
            }
        }, 500);
    }

    /**
     * Debounces focus after, for example, a zoom or swipe: it cancels a focus in progress and
     * sends one MSG_START_AUTO_FOCUS 500 ms later. Earlier queued focus messages are removed, so
     * quick repeated calls lead to one focus.
     */
    public void resetFocusDelayed() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraController != null && focusController != null && focusController.isFocusing()) {
                    try {
                        cameraController.cancelAutoFocus();
                    } catch (Exception e) {
                    }
                }
                cameraHandler.removeMessages(MSG_START_AUTO_FOCUS);
                cameraHandler.sendEmptyMessageDelayed(MSG_START_AUTO_FOCUS, 500);
            }
        });
    }

    /**
     * Runs on the camera thread. MSG_SWITCH_CAMERA moves to the next camera id, and
     * MSG_START_AUTO_FOCUS starts a centred focus unless the size index is 1. Returning false lets
     * the handler's own handleMessage run as well.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SWITCH_CAMERA:
                    switchCameraInternal();
                    break;
                case MSG_START_AUTO_FOCUS:
                    if (cameraController != null && focusController != null && CameraSettings.getSizeIndex() != 1) {
                        focusController.startFocus(-1, -1);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Clears pendingOpen first, so a surface that comes back later does not restart a stopped
     * preview. The camera stays open.
     */
    private synchronized void stopPreviewInternal() {
        pendingOpen = false;
        if (cameraController == null) {
            return;
        }
        if (uiMode == 2) {
            cameraController.stopFaceDetection();
        }
        cameraController.stopPreview();
    }

    /**
     * After the scan animation it opens the parent collection screen for face modes 5 and 6, or
     * the race chooser with faceMode and raceId. The capture button is enabled again 500 ms later.
     */
    @Override
    public void onAnimateScanEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (faceMode == 5) {
                    ParentCollectionActivity.launch(getContext());
                } else if (faceMode == 6) {
                    ParentCollectionActivity.launch(getContext());
                } else {
                    ChooseRaceActivity.launch(getContext(), faceMode, raceId);
                }
                if (controlPanelFaceView != null) {
                    controlPanelFaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controlPanelFaceView.setViewBtnClickable(true);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * The whole capture runs on the camera thread. The capturing check and set happen there, so
     * two quick taps cannot both pass. The spinner and the disabled face button are posted to the
     * UI thread before takePicture.
     */
    @Override
    public void onCaptureRequested() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraController == null || !surfaceReady) return;
                if (capturing)
                    return;
                capturing = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(VISIBLE);
                        if (controlPanelFaceView != null) {
                            controlPanelFaceView.setViewBtnClickable(false);
                        }
                    }
                });
                try {
                    // The JPEG rotation follows from the current device orientation and the sensor
                    // angle; see getCurrentRotation.
                    cameraController.setRotation(getCurrentRotation());
                    final boolean isFront = cameraController.isFrontCamera();
                    final CameraController.CameraSize pictureSize = cameraController.getPictureSize();
                    captureRotation = displayRotation;
                    cameraController.takePicture(null, new CameraController.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data) {
                            // The camera callback hands decoding and filtering to a background
                            // task, so neither the camera thread nor the UI thread does bitmap
                            // work.
                            TaskRunner.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // With no selected filter and a negative effect index, or
                                    // without the GPU preview, the JPEG from the camera is decoded
                                    // directly. Otherwise the GPU renders a filtered frame, and
                                    // requestRender triggers the callback.
                                    if ((selectedFilter == null && effectIndex < 0) || gpuImage == null) {
                                        Bitmap bitmap = decodeCapture(data, isFront, pictureSize);
                                        handleBitmap(bitmap);
                                    } else {
                                        gpuImage.takePicture(new GPUImage.PictureCallback() {
                                            @Override
                                            public void onPictureTaken(Bitmap bitmap) {
                                                // Mirroring is off here because the GPU frame is
                                                // already mirrored; only captureRotation and the
                                                // shown crop are applied.
                                                Bitmap bm = processCapture(bitmap, false, captureRotation, pictureSize);
                                                if (uiMode == 2) {
                                                    // In face mode a failed detection shows a toast,
                                                    // clears capturing and restarts the preview. On
                                                    // success the result reaches handleBitmap later
                                                    // through onFaceDetected.
                                                    if (!FaceDetectManager.getInstance().detectFaces(bm, faceMode)) {
                                                        if (faceMode == 6 || faceMode == 5) {
                                                            EventReporter.reportBabyCamFailure(true);
                                                        }
                                                        post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (controlPanelFaceView != null) {
                                                                    controlPanelFaceView.setViewBtnClickable(true);
                                                                }
                                                                loadingView.setVisibility(GONE);
                                                                Toast.makeText(context, R.string.face_discern_failed, Toast.LENGTH_SHORT).show();
                                                                capturing = false;
                                                                pauseCamera();
                                                            }
                                                        });
                                                    } else {
                                                        if (faceMode == 6 || faceMode == 5) {
                                                            EventReporter.reportBabyCamSuccess(true);
                                                        }
                                                    }

                                                } else if (uiMode == 3) {
                                                    // The art filter screen gets the bitmap through a
                                                    // static setter before it is launched; capturing is
                                                    // cleared here because handleBitmap is not called on
                                                    // this path.
                                                    ArtFilterActivity.setSourceBitmap(bm);
                                                    ArtFilterActivity.launch(getContext());
                                                    post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingView.setVisibility(GONE);
                                                        }
                                                    });
                                                    capturing = false;
                                                } else {
                                                    handleBitmap(bm);
                                                }
                                            }
                                        });
                                        // The GPU picture callback above fires only after this
                                        // render request.
                                        gpuImage.requestRender();
                                    }
                                }
                            });
                        }
                    }, CameraSettings.getJpegQuality());
                } catch (RuntimeException e) {
                    capturing = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(GONE);
                            if (controlPanelFaceView != null) {
                                controlPanelFaceView.setViewBtnClickable(true);
                            }
                            Toast.makeText(context, R.string.camera_tips_cant_takephoto, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onFaceDetected(Bitmap bitmap) {
        handleBitmap(bitmap);
    }

    /**
     * Sends a photo to its destination and then always clears capturing and hides the spinner,
     * even for a null bitmap. An image-capture intent on the host sends it back to the caller;
     * otherwise uiMode 2 stores it for the face screens and shows the scan preview, and other
     * modes open the done view.
     */
    public void handleBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            int from = 0;
            if (dataProcess != null) {
                Intent intent = dataProcess.getIntent();
                if (intent != null) {
                    final String action = intent.getAction();
                    // Both the normal and the secure image-capture actions count as a request from
                    // another app.
                    if (TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE) || TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE_SECURE))
                        from = 1;
                }
            }
            if (from != 0) {
                returnBitmapToCaller(bitmap);
            } else {
                if (uiMode == 2) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                // Face mode 5 stores the photo as the father photo and 6 as the
                                // mother photo; any other mode gives it to the race chooser.
                                if (faceMode == 5) {
                                    ParentCollectionActivity.setFatherPhoto(bitmap, true);
                                } else if (faceMode == 6) {
                                    ParentCollectionActivity.setMotherPhoto(bitmap, true);
                                } else {
                                    ChooseRaceActivity.setFaceBitmap(bitmap);
                                }
                                if (controlPanelFaceView != null) {
                                    controlPanelFaceView.showScanPreview(bitmap);
                                }
                            }
                        }
                    });

                } else {
                    doneView.showResult(bitmap, displayRotation);
                }
            }
        }
        capturing = false;
        post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(GONE);
            }
        });
    }

    /**
     * Writes the full photo to the caller's EXTRA_OUTPUT uri when one is given, then returns a
     * small thumbnail in the "data" extra. If the stream cannot be opened, only a toast is shown
     * and the thumbnail is still returned.
     */
    private void returnBitmapToCaller(final Bitmap bitmap) {
        final Bundle myExtras = dataProcess.getIntent().getExtras();
        Uri saveUri = myExtras != null ? (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT) : null;
        OutputStream outputStream = null;
        if (saveUri != null) {
            try {
                outputStream = context.getContentResolver().openOutputStream(saveUri);
            } catch (Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        if (outputStream != null) {
            saveBitmapToFile(bitmap, outputStream);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap thumbnail = bitmap;
        // Photos wider than 128 px are scaled to 128 px width, keeping the aspect: a 1080x1440
        // photo uses scale 128/1080 ≈ 0.1185 and becomes about 128x171.
        if (w > 128) {
            float scale = 128f / w;
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }
        final Bitmap finalThumbnail = thumbnail;
        post(new Runnable() {
            @Override
            public void run() {
                dataProcess.setResult2(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", finalThumbnail));
            }
        });
    }

    /**
     * JPEG rotation from the sensor angle and the device orientation. A front sensor at 270 with
     * the device at 90 gives (270-90+360)%360 = 180; a back sensor at 90 with the device at 90
     * gives (90+90)%360 = 180. It returns 0 when no camera is open.
     */
    public int getCurrentRotation() {
        if (cameraController == null) {
            return 0;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraController.getCameraId(), cameraInfo);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                (cameraInfo.orientation - displayRotation + 360) % 360 :
                (cameraInfo.orientation + displayRotation) % 360;
    }

    /**
     * Used when no GPU filtering applies: reads the EXIF orientation, decodes a scaled bitmap, and
     * mirrors only for the front camera when the mirror setting is on.
     */
    private Bitmap decodeCapture(byte[] data, boolean isFrontCam, CameraController.CameraSize pictureSize) {
        int rotation = ExifReader.readOrientation(data);
        Bitmap bitmap = BitmapUtils.decodeBytesScaled(context, data);
        return processCapture(bitmap, isFrontCam && CameraSettings.isMirrorEnabled(), rotation, pictureSize);
    }

    /**
     * Rotates and mirrors if needed, then crops to the part the user saw. A matrix maps the view
     * rectangle, with width and height swapped for 90 or 270 captures, onto the bitmap bounds with
     * CENTER fit. The ratio mode then decides whether that area, a ratio crop or the full bitmap
     * is returned.
     */
    private Bitmap processCapture(Bitmap bitmap, boolean isFrontCam, int rotation, CameraController.CameraSize pictureSize) {
        if (bitmap == null) return null;
        if (isFrontCam || rotation != 0) {
            bitmap = BitmapUtils.transformBitmap(bitmap, rotation, isFrontCam, false);
            if (bitmap == null) {
                return null;
            }
        }

        RectF realPreviewRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF displayPreviewRect;
        // For a sideways capture the bitmap's long side matches the view's height, so the view
        // size is swapped before it is mapped.
        if (Math.abs(captureRotation % 360) == 90 || Math.abs(captureRotation % 360) == 270) {
            displayPreviewRect = new RectF(0, 0, getHeight(), getWidth());
        } else {
            displayPreviewRect = new RectF(0, 0, getWidth(), getHeight());
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(captureRotation);
        matrix.setRectToRect(displayPreviewRect, realPreviewRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(displayPreviewRect);
        // Ratio mode 1 asks for a square; mode 2 keeps the mapped view area; any other mode uses
        // 4:3.
        float displayPreviewRatio = 1.3333334f;
        if (CameraSettings.getRatioMode() == 1) {
            displayPreviewRatio = 1.0f;
        } else if (CameraSettings.getRatioMode() == 2) {
            if (Math.abs(realPreviewRect.left - displayPreviewRect.left) < 1 &&
                    Math.abs(realPreviewRect.top - displayPreviewRect.top) < 1 &&
                    Math.abs(realPreviewRect.right - displayPreviewRect.right) < 1 &&
                    Math.abs(realPreviewRect.bottom - displayPreviewRect.bottom) < 1) {
                //Means display is full screen. Skip following crop and scaling operations
                return bitmap;
            } else {
                return Bitmap.createBitmap(bitmap, (int) displayPreviewRect.left, (int) displayPreviewRect.top, (int) displayPreviewRect.width(), (int) displayPreviewRect.height());
            }
        }
        // A crop is made only when the wanted ratio differs from the stored camera ratio and from
        // the picture's own aspect by more than 0.01. A 4000x3000 picture gives 1.333, so the 4:3
        // default is left alone, while the square mode (1.0) is cropped.
        if (displayPreviewRatio != CameraSettings.getRatio()) {
            float capturePreviewRatio = pictureSize.width * 1.0f / pictureSize.height;
            if (Math.abs(displayPreviewRatio - capturePreviewRatio) > 0.01f) {
                return cropBitmap(bitmap, displayPreviewRect, displayPreviewRatio, captureRotation);
            }
        }
        return bitmap;
    }

    /**
     * Cuts a band of length cx*ratio (or cy*ratio when sideways) from the side that matches the
     * rotation. For a square, the band is moved inward by the panel height scaled to bitmap
     * pixels, so the crop matches the square shown under the top panel.
     */
    public Bitmap cropBitmap(Bitmap bitmap, RectF rectF, float ratio, float rotation) {
        Bitmap ret = bitmap;
        if (bitmap == null) return null;
        rotation = rotation % 360;
        int cx = (int) rectF.width();
        int cy = (int) rectF.height();
        int controlPanelWidth = DensityUtil.dpToPx(getContext(), 56);
        // 56 dp of panel height scaled by the larger mapped side over the view height. At density
        // 3, 56 dp is 168 px; a 1080x1440 area in a 1920 px view gives 168*1440/1920 = 126 px.
        int cropHeight = (int) (controlPanelWidth * (cx > cy ? (1f * cx / getHeight()) : (1f * cy / getHeight())));
        Rect drawingRect;
        // Rotation 0 keeps the top band, 90 the right band, 270 the left band, and any other value
        // (180) the bottom band; each offset moves the square away from that edge.
        if (rotation == 0) {
            drawingRect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.top + (int) (cx * ratio));
            if (ratio == 1) {
                drawingRect.offset(0, cropHeight);
            }
        } else if (rotation == 90) {
            drawingRect = new Rect((int) (rectF.right - (int) (cy * ratio)), (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            if (ratio == 1) {
                drawingRect.offset(-cropHeight, 0);
            }
        } else if (rotation == 270) {
            drawingRect = new Rect((int) rectF.left, (int) rectF.top, (int) (rectF.left + (int) (cy * ratio)), (int) rectF.bottom);
            if (ratio == 1) {
                drawingRect.offset(cropHeight, 0);
            }
        } else {
            drawingRect = new Rect((int) rectF.left, (int) (rectF.bottom - (int) (cx * ratio)), (int) rectF.right, (int) rectF.bottom);
            if (ratio == 1) {
                drawingRect.offset(0, -cropHeight);
            }
        }
        Bitmap bm = Bitmap.createBitmap(bitmap, drawingRect.left, drawingRect.top, drawingRect.width(),
                drawingRect.height());
        if (bm != null) {
            ret = bm;
            // createBitmap gives a new bitmap for the cut area; ret keeps the original if it
            // returned null.
            System.gc();
        }
        return ret;
    }

    /**
     * With no stream given, it writes to a new output file and registers it as a JPEG in the media
     * store, returning a MediaBean. With a caller's stream, it writes there and returns null even
     * on success. A toast shows only when writing failed.
     */
    private MediaBean saveBitmapToFile(@NonNull Bitmap bitmap, @Nullable OutputStream outputStream) {
        boolean status = false;
        File output = outputStream == null ? CameraUtils.getOutputFile(1) : null;
        if (outputStream == null && output != null) {
            try {
                outputStream = new FileOutputStream(output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The JPEG gets EXIF tags for width, height, the capture time in EXIF date format,
                // and the app label, then it is encoded into memory and written to the stream in
                // one call.
                ExifWriter writer = new ExifWriter();
                ExifTag widthTag = writer.newTag(ExifWriter.TAG_WIDTH, bitmap.getWidth());
                ExifTag heightTag = writer.newTag(ExifWriter.TAG_HEIGHT, bitmap.getHeight());
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String time = dateFormatter.format(new Date(System.currentTimeMillis()));
                ExifTag dateTag = writer.newTag(ExifWriter.TAG_DATETIME, time);
                ExifTag softTag = writer.newTag(ExifWriter.TAG_SOFTWARE, getContext().getApplicationInfo().name);
                writer.addTag(widthTag);
                writer.addTag(heightTag);
                writer.addTag(dateTag);
                writer.addTag(softTag);
                writer.writeBitmap(bitmap, byteArrayOutputStream);

                outputStream.write(byteArrayOutputStream.toByteArray());
                outputStream.flush();
                outputStream.close();
                status = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A MediaBean is returned only for photos written to the app's own file; caller streams
        // have no file path to register.
        if (status && output != null) {
            Uri mediaUri = CameraUtils.insertImage(context, output, "image/jpeg", System.currentTimeMillis(),
                    null, 0,
                    bitmap.getWidth(), bitmap.getHeight());
            MediaBean media = new MediaBean();
            media.mediaUri = mediaUri;
            media.filePath = output.getAbsolutePath();
            media.dateTaken = System.currentTimeMillis();
            media.width = bitmap.getWidth();
            media.height = bitmap.getHeight();
            media.mediaType = 3;
            return media;
        }
        final boolean finalStatus = status;
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!finalStatus) {
                    Toast.makeText(context, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        if (filter == null || TextUtils.equals(filter.getClass().getSimpleName(), FilterHolder.Passthrough.filter.getClass().getSimpleName()) ||
                TextUtils.equals(filter.getClass().getSimpleName(), FilterHolder.Default.filter.getClass().getSimpleName())) {
            selectedFilter = null;
        } else {
            this.selectedFilter = filter;
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                rebuildFilterChain();
            }
        });
    }

    /**
     * Builds a fresh group each time: base filter, then the layered effect when effectIndex is
     * non-zero, then the selected filter. It then passes the current preview rectangle to any
     * size-aware filter, which the new filters need.
     */
    private void rebuildFilterChain() {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.addFilter(baseFilter);
        if (effectIndex != 0) {
            filterGroup.addFilter(new LayeredEffectFilter(getContext(), effectIndex));
        }
        if (selectedFilter != null) {
            filterGroup.addFilter(selectedFilter);
        }
        this.filterGroup = filterGroup;
        if (gpuImage != null) gpuImage.setFilter(filterGroup);
        onModeChanged(CameraSettings.getRatioMode());
    }

    @Override
    public void onBeautyLevelChanged(int index) {
        this.filterIndex = 0;
        this.effectIndex = index;
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                rebuildFilterChain();
            }
        });
    }

    @Override
    public void onMediaSelected(MediaBean bean) {
        PictureYulanActivity.start(context, bean, false);
    }

    @Override
    public void onFlashChanged() {
        cameraHandler.removeMessages(MSG_SWITCH_CAMERA);
        cameraHandler.sendEmptyMessage(MSG_SWITCH_CAMERA);
    }

    @Override
    public void onModeSelected(final String mode) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraController != null) {
                    try {
                        cameraController.setFlashMode(mode);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onClose() {
        if (dataProcess != null) {
            dataProcess.onCancel();
        }
    }

    @Override
    public void onRotateCamera() {
        if (dataProcess != null) {
            dataProcess.onConfirm();
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (cameraController != null)
            return cameraController.isFrontCamera();
        return false;
    }

    /**
     * Moves to the next camera id with wrap-around, so with 2 cameras id 1 goes to 0. It stops,
     * closes without the detach hook, opens without the ready hook, and starts again in that order
     * on the camera thread.
     */
    private void switchCameraInternal() {
        int numberOfCameras = CameraUtils.getCameraCount();
        if (numberOfCameras < 1) {
            return;
        }
        stopPreviewInternal();
        closeCamera(false);
        CameraSettings.setCameraId((CameraSettings.getCameraId() + 1) % numberOfCameras);
        openCamera(false);
        startPreview();
    }

    /**
     * Full cycle in one camera-thread task: stop, close, open a new controller, start. Because it
     * is one task, no other camera step can run between these four.
     */
    public void restartCamera() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPreviewInternal();
                closeCameraDeferred();
                openCameraDeferred();
                startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (glSurfaceView != null) {
            glSurfaceView.setWillNotDraw(true);
        }
        if (surfaceView != null) {
            surfaceView.setWillNotDraw(true);
        }
        surfaceReady = true;
        if (pendingOpen) {
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        boolean activityMode = getContext() instanceof Activity;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCameraDeferred();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d("Todo", "do auto-focus");
        if (touchFocusController != null && touchFocusController.handleTouch(event)) {
            return true;
        }
        Log.d("Todo", "Scale Zoom");
        return scaleZoomController != null && scaleZoomController.handleTouch(event);
    }

    @Override
    public CameraController getCameraController() {
        return cameraController;
    }

    @Override
    public int getPreviewWidth() {
        return getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return getHeight();
    }

    public void setICameraViewDataProcess(CameraDataProcess cameraDataProcess) {
        this.dataProcess = cameraDataProcess;
    }

    public void setEntranceDynamicStickerPkgName(String pkgName) {
        if (controlPanelView != null) {
            controlPanelView.setEntranceDynamicStickerPkgName(pkgName);
        }
    }

    @Override
    public void onSave(Bitmap bitmap) {
        MediaBean bean = saveBitmapToFile(bitmap, null);
        if (bean != null) {
            controlPanelView.setSelectedMedia(bean);
            PartakeActivity.Companion.start((Activity) getContext(),bean,0,null);
        }
        controlPanelView.onPreviewBitmap(bitmap);
        StatTracker.openFinishSave();
    }

    @Override
    public void onEdit(Bitmap bitmap) {
        PictureAlertActivity.cacheBitmap(bitmap);
        PictureAlertActivity.startEditorFrom(getContext(), null, IntentFrom.CAMERA_PREVIEW_EDIT, null);
        StatTracker.openFinishEdit();
    }

    @Override
    public void onClose(final CameraDoneView doneView) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitleText(R.string.dialog_title);
        dialog.setDescText(R.string.camera_done_dialog_content);
        dialog.setLeftButton(R.string.dialog_btn_no, null);
        dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                return handleConfirm((View) o);
            }

            public Unit handleConfirm(View view) {
                restartCamera();
                doneView.hideResult();
                return null;
            }
        });
        dialog.show();
    }

    @Override
    public void onModeChanged(int index) {
        if (filterGroup == null) return;
        List<OnFilterActualSizeChangeListener> list = new ArrayList<>();
        List<GPUImageFilter> gpuImageFilters = filterGroup.getMergedFilters();
        if (gpuImageFilters != null && gpuImageFilters.size() > 0) {
            for (GPUImageFilter f : gpuImageFilters) {
                if (f instanceof OnFilterActualSizeChangeListener) {
                    list.add((OnFilterActualSizeChangeListener) f);
                }
                if (f instanceof GPUImageFilterGroup) {
                    List<GPUImageFilter> gpuImageFilters1 = ((GPUImageFilterGroup) f).getMergedFilters();
                    if (gpuImageFilters1 != null && gpuImageFilters1.size() > 0) {
                        for (GPUImageFilter f1 : gpuImageFilters1) {
                            if (f1 instanceof OnFilterActualSizeChangeListener) {
                                list.add((OnFilterActualSizeChangeListener) f1);
                            }
                        }
                    }
                }
            }
        }
        if (filterGroup instanceof OnFilterActualSizeChangeListener) {
            list.add((OnFilterActualSizeChangeListener) filterGroup);
        }
        if (list.size() <= 0) return;

        final int curW = getPreviewWidth();
        final int curH = getPreviewHeight();
        final int w = curW;
        RectF rectF = new RectF();
        // Index 1 is a square of view width starting 56 dp down; index 0 is a 4:3 area from the
        // top, so a 1080 px width gives (0,0,1080,1440); any other index is the full view.
        if (index == 1) {
            int offset = DensityUtil.dpToPx(getContext(), 56);
            rectF.set(0, offset, w, offset + w);
        } else {
            if (index == 0) {
                float width = w;
                rectF.set(0, 0, width, 4.0f * width / 3.0f);
            } else {
                rectF.set(0, 0, curW, curH);
            }
        }
        for (OnFilterActualSizeChangeListener f : list) {
            f.onFilterActualSizeChanged(w, curH, rectF);
        }
    }

    public boolean isDoneViewVisible() {
        return doneView != null && doneView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFaceDetection(final Camera.Face[] faces, final Camera camera) {
        try {
            if (faceMatrix == null) {
                updateFaceMatrix();
            }
            if (faceTargetRect == null) {
                updateFaceTargetRect();
            }
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<FaceTestDetectionView.FaceResult> faceResultList = new ArrayList<>();
                    int maxScore = 0;
                    boolean hit = false;
                    if (faces != null) {
                        for (int i = 0; i < faces.length; i++) {
                            Camera.Face face = faces[i];
                            if (face == null || face.rect == null || faceMatrix == null) continue;
                            RectF faceRect = new RectF();
                            Rect rect = new Rect(face.rect);
                            // Camera face rectangles are in camera coordinates; faceMatrix turns
                            // them into view pixels before they are compared with the target box.
                            faceMatrix.mapRect(faceRect, new RectF(rect.left, rect.top, rect.right, rect.bottom));
                            boolean hasMatch;
                            // A face is a hit only if it lies fully inside the target and fills at
                            // least half its width and height: for an 810x1080 target, that means
                            // at least 405x540.
                            hasMatch = faceTargetRect.contains(faceRect)
                                    && faceRect.width() >= (faceTargetRect.width() / 2)
                                    && faceRect.height() >= (faceTargetRect.height() / 2);
                            if (!hit && hasMatch) {
                                hit = true;
                            }
                            if (faceTestEnabled) {
                                FaceTestDetectionView.FaceResult fr = new FaceTestDetectionView.FaceResult(faceRect, face.score, hasMatch);
                                // A face that beats the best score so far goes to the front of the
                                // list, so the first entry is the highest-scoring face; other
                                // faces are appended.
                                if (fr.getScore() > maxScore) {
                                    maxScore = fr.getScore();
                                    faceResultList.add(0, fr);
                                } else {
                                    faceResultList.add(fr);
                                }
                            } else {
                                if (hasMatch) {
                                    FaceTestDetectionView.FaceResult fr = new FaceTestDetectionView.FaceResult(faceRect, face.score, hasMatch);
                                    if (fr.getScore() > maxScore) {
                                        maxScore = fr.getScore();
                                        faceResultList.add(0, fr);
                                    } else {
                                        faceResultList.add(fr);
                                    }
                                }
                            }
                        }
                    }
                    final boolean isDetected = hit;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            faceCount = isDetected ? 1 : 0;
                        }
                    });
                    if (faceTestEnabled) {
                        faceTestView.post(new Runnable() {
                            @Override
                            public void run() {
                                faceTestView.setFaces(faceResultList);
                                faceTestView.setFaceTarget(faceTargetRect);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            faceCount = faces == null ? 0 : faces.length;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (uiMode == 2) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 0 when exactly one face is in the target area, 1 otherwise
                    int discernMode = faceCount == 1 ? 0 : 1;
                    if (discernMode == 0) {
                        controlPanelFaceView.setFaceMaskToast("");
                    } else {
                        controlPanelFaceView.setFaceMaskToast(getResources().getString(R.string.face_discern_for_one));
                    }
                    controlPanelFaceView.setScanLayoutVisible(discernMode != 0);
                    controlPanelFaceView.setDiscernMode(discernMode);
                }
            });
        }
    }

    /**
     * Mode 2 shows the face panel and hides the normal panel; any other mode does the opposite.
     */
    public void setUIControlMode(int mode) {
        uiMode = mode;
        controlPanelView.setVisibility(uiMode == 2 ? View.GONE : View.VISIBLE);
        controlPanelFaceView.setVisibility(uiMode == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Camera faces use a -1000..1000 square. The front camera is mirrored on x, rotated a quarter
     * turn, scaled by view size / 2000 and moved by half the view size. For a 1080 px width, x =
     * -1000 becomes -540 + 540 = 0.
     */
    private void updateFaceMatrix() {
        faceMatrix = new Matrix();
        if (cameraController != null) {  // front camera and normal one require different matrix for mirroring
            faceMatrix.setScale(cameraController.isFrontCamera() ? -1 : 1, 1);
        }
        faceMatrix.postRotate(90);
        faceMatrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        faceMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * A box three quarters as wide and tall, centred in a 4:3 area of the view width. For a 1080
     * px width, the area is 1440 tall and the target is 810x1080 at (135,180,945,1260). Nothing is
     * built while the width is 0.
     */
    private void updateFaceTargetRect() {
        float measuredWidth = getMeasuredWidth();
        if (measuredWidth > 0) {
            float squareHeiht = measuredWidth * 4 / 3;
            float targetWidth = measuredWidth * 3 / 4;
            float targetHeight = 3 * squareHeiht / 4;
            float left = (measuredWidth - targetWidth) / 2;
            float top = (squareHeiht - targetHeight) / 2;
            faceTargetRect = new RectF(
                    left,
                    top,
                    targetWidth + left,
                    targetHeight + top
            );
        }
    }

    /**
     * Stores the face mode and race id for the screens opened after a capture and passes them to
     * the face panel.
     */
    public void setRaceConfig(int faceMode, int raceId) {
        this.faceMode = faceMode;
        this.raceId = raceId;
        controlPanelFaceView.setCameraParams(faceMode, raceId);
    }

    private static final int MSG_SWITCH_CAMERA = 1;
    private static final int MSG_START_AUTO_FOCUS = 2;

    /**
     * EventBus event, delivered while attached: it clears the GPU image, restarts the camera and
     * hides the done view. Errors are only logged.
     */
    @Subscribe
    public void onEvent(EmptyMarker t) {
        try {
            if (gpuImage != null) gpuImage.deleteImage();
            restartCamera();
            doneView.hideResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDetachCleanup() {
    }

    private void onCameraReady() {
    }

    public void onDataReset() {
    }

    @Override
    public void onZoomChanged(int oldValue, int newValue) {

    }

    public void onDestroyCleanup() {
    }
}
