/*
 * Drives the face-camera control layer: four animated buttons (close, switch camera, capture,
 * album), a scan animation over a captured frame, and hint text. The buttons are looked up in
 * onFinishInflate and report taps through allowModeChange. That method routes them by mode id to
 * the ControlPanelListener, to analytics and to the gallery, and setViewBtnClickable can block
 * this routing. showScanPreview plays the Lottie scan animation, whose start and end listeners
 * swap the capture button, scan view and hint text, and on end notify OnAnimateScanEndListener.
 * cameraMode and extraMode come from setCameraParams; they decide which extra reports fire and are
 * passed to the gallery.
 */
package com.caltazo.cameramodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.common.EventReporter;
import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.controller.GestureHandler;
import com.caltazo.facefuse.view.FaceMaskView;
import com.caltazo.facefuse.view.ScanView;
import com.caltazo.galleries.controller.GalleriesActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.AnimationModes;
import unnamed.CameraConfig;
import unnamed.EventTracker;
import unnamed.StickerFilterLoader;

public class ControlPanelFaceView extends ConstraintLayout
        implements GestureHandler.SwipeCallback,
        ControlPanelBeautyView.BeautyLevelListener,
        ControlPanelDynamicStickerView.OnDynamicStickerChangeListener,
        ControlPanelFilterView.FilterCallback,
        ControlPanelImgView.ModeInterceptor,
        ThemeListener {

    /**
     * Told when the scan animation finishes, after the capture button and hint have been restored.
     */
    public interface OnAnimateScanEndListener {
        void onAnimateScanEnd();

    }

    private ControlPanelImgView closeBtn;    // 相机模式界面关闭按钮
    private ControlPanelImgView rotateCameraBtn;    // 切换摄像头按钮
    private TakePhotoButton takePhotoBtn; // 拍照按钮
    private ControlPanelImgView albumBtn; // 相册按钮
    /**
     * Receives close, capture, camera-switch, flash and theme calls; it must be set before any
     * button tap reaches allowModeChange, which calls it directly.
     */
    private ControlPanelView.ControlPanelListener controlListener;
    private FaceMaskView faceMaskView;
    private TextView faceMaskToast;
    private ControlPanelBgView bgView;
    private LottieAnimationView scanAnimView;
    private LinearLayout scanLayout;
    private ScanView scanView;
    private OnAnimateScanEndListener animateScanEndListener;
    private TextView cameraHintView;
    private ImageView cameraHintImg;
    private Toast hintToast;
    /**
     * Passed to the gallery; values 5 and 6 also trigger EventReporter calls on back, gallery,
     * capture and switch. It stays 2 until setCameraParams runs.
     */
    private int cameraMode =2;
    /**
     * Sent along with cameraMode when the gallery is opened.
     */
    private  int extraMode; //模式的附加小类型值
    /**
     * When 1, a capture tap shows a front-view hint instead of capturing.
     */
    private int discernMode =0;

    /**
     * Cleared by setViewBtnClickable(false); while it is false, taps are swallowed.
     */
    private boolean buttonsEnabled = true;

    public ControlPanelFaceView(Context context) {
        this(context, null);
    }

    public ControlPanelFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skipped in the layout editor. Otherwise it finds the background, scan and hint views and
     * wires the buttons. refreshMode, setTheme and setIconMode use the views found here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        bgView = (ControlPanelBgView) findViewById(R.id.bg_main);
        bgView.setCallback(this);
        bgView.setModeIndex(CameraConfig.getModeIndex());

        faceMaskView = (FaceMaskView) findViewById(R.id.face_top_mask);
        faceMaskToast = (TextView) findViewById(R.id.txt_face_mask_toast);
        scanView = (ScanView) findViewById(R.id.view_scan);
        scanAnimView = (LottieAnimationView) findViewById(R.id.view_scan_animate);
        scanLayout =(LinearLayout) findViewById(R.id.face_scan_layout);
        cameraHintView =(TextView) findViewById(R.id.face_camera_hint);
        cameraHintImg =(ImageView) findViewById(R.id.face_camera_hint_img);

        initButtons();

    }



    /**
     * Re-reads the mode index from CameraConfig and pushes it to the buttons through setTheme,
     * which also notifies the listener, and then to the background.
     */
    public void refreshMode() {
        setTheme(CameraConfig.getModeIndex());
        bgView.setModeIndex(CameraConfig.getModeIndex());
    }

    /**
     * Each button gets a single animation mode whose id later selects the branch in
     * allowModeChange, and each reports back to this view.
     */
    private void initButtons() {
        closeBtn = (ControlPanelImgView) findViewById(R.id.ibtn_close);
        closeBtn.setModes(new AnimationModes.AnimationMode[]{AnimationModes.CLOSE});
        closeBtn.setCallback(this);

        rotateCameraBtn = (ControlPanelImgView) findViewById(R.id.ibtn_rotate_camera2);
        rotateCameraBtn.setModes(new AnimationModes.AnimationMode[]{AnimationModes.ROTATE});
        rotateCameraBtn.setCallback(this);

        takePhotoBtn = (TakePhotoButton) findViewById(R.id.ibtn_take_photo);
        takePhotoBtn.setModes(new AnimationModes.AnimationMode[]{AnimationModes.TAKE_PHOTO});
        takePhotoBtn.setCallback(this);

        albumBtn = (ControlPanelImgView) findViewById(R.id.ibtn_album_gallery);
        albumBtn.setModes(new AnimationModes.AnimationMode[]{AnimationModes.ALBUM});
        albumBtn.setCallback(this);

        // Start hides the capture button and hint image and starts the scan; end reverses that,
        // hides the whole scan layout and notifies the end listener. Exceptions are printed and
        // swallowed inside both callbacks.
        scanAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                try{
                    cameraHintView.setText(getResources().getString(R.string.face_camera_analyzing));
                    cameraHintImg.setVisibility(View.GONE);
                    takePhotoBtn.setVisibility(View.INVISIBLE);
                    scanAnimView.setVisibility(View.VISIBLE);
                    scanView.startScan();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    takePhotoBtn.setVisibility(View.VISIBLE);
                    scanAnimView.setVisibility(View.GONE);
                    scanView.stopScan();
                    scanView.hideScan();
                    cameraHintView.setText(getResources().getString(R.string.face_camera_snap));
                    cameraHintImg.setVisibility(View.VISIBLE);
                    scanLayout.setVisibility(View.GONE);
                    if (animateScanEndListener!=null) {
                        animateScanEndListener.onAnimateScanEnd();
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Index into FlashModes.values for the flash mode saved in CameraConfig.
     */
    private int getCurrentFlashMode() {
        return CameraConfig.getFlashMode();
    }

    public void setOnControlListener(ControlPanelView.ControlPanelListener listener) {
        this.controlListener = listener;
    }

    public void setOnAnimateScanEndListener(OnAnimateScanEndListener listener) {
        this.animateScanEndListener = listener;
    }



    /**
     * While buttons are disabled, this returns true without handling the action. The action is
     * dispatched on the mode id: 0 close, 8 album, 7 capture, 2 switch camera.
     */
    @Override
    public boolean allowModeChange(AnimationModes.AnimationMode animationMode) {
        //判断按钮是否可点击
        if (!buttonsEnabled) {
            return true;
        }

        switch (animationMode.getId()) {
            case 0:  // 返回
                EventTracker.event("back_c")
                        .param("eb_key1", "face camera")
                        .report();
                if (cameraMode == 6 || cameraMode == 5){
                    EventReporter.reportBabyCamBack(cameraMode);
                }

                controlListener.onClose();
                break;
            case 8:  // 相册
                if (cameraMode == 6 || cameraMode == 5){
                    EventReporter.reportBabyCamGallery(cameraMode);
                }
                EventTracker.event("face_camera_gallery_c").report();
                // The view's context must be an Activity, or this cast throws.
                GalleriesActivity.startForFaceFusion((Activity)this.getContext(), cameraMode,extraMode);
                break;
            case 7:  // 拍照
                if (discernMode ==1)
                    showHint(getContext(), getResources().getString(R.string.face_discern_for_front_view));
                else {
                    if (cameraMode == 6 || cameraMode == 5){
                        EventReporter.reportBabyCamTake(cameraMode,controlListener.isFrontCamera());
                    }
                    EventTracker.event("face_camera_c").report();
                    // Only MODE_A leads to a capture request; see setCurrentAction.
                    setCurrentAction();
                    controlListener.isFrontCamera();
                    if (CameraConfig.getModeIndex() == 1) {
                    }
                    int currentMode = CameraConfig.getCurrentMode();
                    if (currentMode == AnimationModes.MODE_A.getValue()
                            || currentMode == AnimationModes.MODE_B.getValue()
                            || currentMode == AnimationModes.MODE_C.getValue()) {

                    } else {
                        AnimationModes.MODE_CUSTOM.getValue();
                    }
                }
                break;
            case 2:  // 切换摄像头
                // When the listener reports the front camera, the saved flash mode is reapplied
                // and "back" is tracked. Otherwise flash mode 0 is applied and saved, and "front"
                // is tracked.
                if (controlListener.isFrontCamera()) {
                    controlListener.onModeSelected(CameraConfig.FlashModes.values[getCurrentFlashMode()]);
                    EventTracker.event("face_camera_switch_c")
                            .param("eb_key1","back")
                            .report();
                } else {
                    controlListener.onModeSelected(CameraConfig.FlashModes.values[0]);
                    CameraConfig.setFlashMode(0);
                    EventTracker.event("face_camera_switch_c")
                            .param("eb_key1","front")
                            .report();
                }
                if (cameraMode == 6 || cameraMode == 5){
                    EventReporter.reportBabyCamSwitch(cameraMode, !controlListener.isFrontCamera());
                }
                // Runs after the flash mode is chosen, whichever camera was active.
                controlListener.onFlashChanged();
                break;
        }
        return true;
    }

    /**
     * Asks the listener for a capture only when CameraConfig's current mode equals MODE_A; with no
     * listener set, nothing happens.
     */
    private void setCurrentAction() {
        if (controlListener == null)
            return;
        int currentMode = CameraConfig.getCurrentMode();
        if (currentMode == AnimationModes.MODE_A.getValue()) {
            controlListener.onCaptureRequested();
        } else if (currentMode == AnimationModes.MODE_B.getValue()
                || currentMode == AnimationModes.MODE_C.getValue()) {
        } else {
            AnimationModes.MODE_CUSTOM.getValue();
        }
    }

    @Override
    public void onSwipeNext() {

    }

    @Override
    public void onSwipePrevious() {

    }

    @Override
    public void onLevelSelected(int level) {

    }

    @Override
    public void onShopClicked() {

    }


    @Override
    public void onStickerSelected(ImageDynamicStickerBean selectedSticker) {

    }

    @Override
    public void onStickerResolved(StickerFilterLoader loader) {

    }

    @Override
    public void onStickerCleared() {

    }

    @Override
    public void onFilterSelected(FilterBean selectBean) {

    }

    /**
     * Applies the theme to all four buttons, then forwards it to the listener if one is set.
     */
    @Override
    public void setTheme(int theme) {
        closeBtn.setTheme(theme);
        rotateCameraBtn.setTheme(theme);
        takePhotoBtn.setTheme(theme);
        albumBtn.setTheme(theme);
        if (controlListener != null)
            controlListener.onModeChanged(theme);
    }


    /**
     * The capture button is not rotated; only the close, switch and album buttons follow the icon
     * orientation.
     */
    public void setIconMode(int icon) {
        closeBtn.rotateTo(icon);
        rotateCameraBtn.rotateTo(icon);
        albumBtn.rotateTo(icon);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isBusy() {
        return isFaceDetected();
    }

    public void setDiscernMode(int mode){
        discernMode =mode;
    }

    public void setScanLayoutVisible(boolean visiable) {
        if (visiable) {
            if (scanLayout!=null)
                scanLayout.setVisibility(View.GONE);
        } else {
            if (scanLayout!=null)
                scanLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFaceDetected() {
        return false;
    }

    /**
     * A null text shows an empty label; null or empty text hides the label, and any other text
     * shows it.
     */
    public void setFaceMaskToast(String text) {
        if (faceMaskToast != null) {
            faceMaskToast.setText(text == null ? "" : text);
            faceMaskToast.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * A single Toast is reused, so a new hint replaces the text rather than stacking toasts; the
     * context from the first call is kept for later ones.
     */
    public void showHint(Context context,String hint) {
        if (hintToast == null)
            hintToast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        else
            hintToast.setText(hint);
        hintToast.show();
    }

    /**
     * Does nothing without the animation view. A frame at least as tall as this view is cropped
     * from the top-left to the view's width and 0.75 of its height, so a 1080x1920 view gives a
     * 1080x1440 crop; shorter frames are shown as they are.
     */
    public void showScanPreview(Bitmap bitmap) {
        if (null != scanAnimView) {
            scanAnimView.playAnimation();
            if (scanView != null) {
                // 截取比例 3:4
                if (bitmap.getHeight() >= this.getHeight()) {
                    Bitmap scanBitmap = Bitmap.createBitmap(bitmap, 0, 0, this.getWidth(), (int) (this.getHeight() * 0.75));
                    scanView.setImageView(scanBitmap);
                } else {
                    scanView.setImageView(bitmap);
                }
            }
        }
    }

    /**
     * allowModeChange reads these values when a button is tapped.
     */
    public void setCameraParams(int cameraMode, int extra) {
        this.cameraMode = cameraMode;
        this.extraMode = extra;
    }


    /**
     * Only the album and switch buttons are dimmed to 0.2 alpha. The close and capture buttons
     * keep full alpha, but allowModeChange swallows their taps too while the buttons are disabled.
     */
    public void setViewBtnClickable(boolean clickable){
        buttonsEnabled = clickable;
        if (clickable) {
            albumBtn.setAlpha(1f);
            rotateCameraBtn.setAlpha(1f);
        } else{
            albumBtn.setAlpha(0.2f);
            rotateCameraBtn.setAlpha(0.2f);
        }

    }



}
