/*
 * Camera screen control panel: after inflation it finds its child views, makes itself the callback
 * of every button and of the filter, beauty and sticker panels, and registers on the EventBus.
 * Each button press comes back through allowModeChange, which dispatches on the mode id to aspect,
 * flash, timer, panel, capture and album actions and forwards most outcomes to the
 * ControlPanelListener set by the host. CameraConfig holds the persisted aspect, flash and timer
 * choices that several methods read and write. setTheme pushes an aspect position to every child,
 * and onDetachedFromWindow unregisters and cancels a running countdown. setOnControlListener has
 * to be called before buttons are pressed, because several branches call the listener without a
 * null check.
 */
package com.caltazo.cameramodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltador.appliances.AppPreferences;
import com.library.gpuimage.GPUImageFilter;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.controller.GestureHandler;
import com.caltazo.cameramodule.controller.PanelConstraintController;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.InnActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CameraConfig;
import unnamed.AnimationModes;
import unnamed.ResInfo;
import unnamed.StatTracker;
import unnamed.ResourceRef;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.StickerFilterLoader;

/**
 * Implements six callback interfaces so that buttons, swipes, beauty levels, filter choices, theme
 * changes and sticker changes all report back to this one view.
 */
public class ControlPanelView extends ConstraintLayout
    implements GestureHandler.SwipeCallback, ControlPanelBeautyView.BeautyLevelListener,
    ControlPanelFilterView.FilterCallback, ControlPanelImgView.ModeInterceptor, ThemeListener,
    ControlPanelDynamicStickerView.OnDynamicStickerChangeListener {

  private ControlPanelBgView bgView;
  private ControlPanelImgView closeButton;
  private ControlPanelImgView sizeModeButton;
  private ControlPanelImgView rotateCameraButton;
  private ControlPanelImgView flashButton;
  private ControlPanelImgView timerButton;
  private ControlPanelImgView settingButton;
  private TakePhotoButton takePhotoButton;
  private ControlPanelImgView albumButton;
  private SmallTakePhotoButton smallTakePhotoButton;
  private ControlPanelImgView filterButton;
  private ControlPanelFilterView filterView;
  private ControlPanelBeautyView beautyView;
  private ControlPanelDynamicStickerView dynamicStickerView;
  private ControlPanelImgView beautyButton;
  private TextView toastText;

  /**
   * Kept so onDetachedFromWindow can cancel it; each startCountdown call with a timer set replaces
   * it.
   */
  private CountDownTimer countDownTimer;//倒计时
  private PanelConstraintController cameraController;
  private MediaBean selectedMedia;
  /**
   * Last level reported by the beauty panel, 0 until then; read only for the capture statistics.
   */
  private int beautyLevel = 0;
  private ControlPanelListener listener;
  /**
   * Set true on each tick and false on finish or detach; while true, allowModeChange refuses every
   * mode except close (id 0).
   */
  private volatile boolean countingDown;
  /**
   * Sticker package to select once the sticker panel opens; the id 10 branch consumes and clears
   * it.
   */
  private String entranceStickerPkgName = null;

  /**
   * Last position given to setTheme, reused when the filter or beauty panel opens so the small
   * capture button matches.
   */
  private int currentModeIndex = 0;

  public ControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ControlPanelView(Context context) {
    this(context, null);
  }

  public ControlPanelView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Lookups run here because the children exist only after inflation; in the layout editor it
   * returns before any of them, so no listeners or EventBus registration are set up there.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }

    bgView = findViewById(R.id.bg_main);
    bgView.setCallback(this);
    // Starts the background in the stored aspect mode, the same value initButtons gives the size
    // button.
    bgView.setModeIndex(CameraConfig.getAspectMode());
    Group groupPhoto = findViewById(R.id.group_photo);
    // The group lets album, capture and beauty buttons share any visibility change applied to it.
    groupPhoto.setReferencedIds(new int[] { R.id.ibtn_album, R.id.ibtn_take_photo,
        R.id.ibtn_beauty });
    filterView = findViewById(R.id.panel_filter_view);
    // The same getFilters(true) call rebuilds the list when filter resources change, so both lists
    // come from one source.
    filterView.setData(FilterHolder.getInstance().getFilters(true));
    filterView.setCallback(this);
    filterView.setPosition(ControlPanelFilterView.FilterPosition.CAMERA);

    beautyView = findViewById(R.id.panel_beauty_view);
    beautyView.setOnBeautyLevelSelectedListener(this);
    dynamicStickerView = findViewById(R.id.panel_dynami_sticker_view);
    dynamicStickerView.setOnDynamicStickerChangeListenter(this);
    toastText = findViewById(R.id.txt_filter_toast);

    cameraController = new PanelConstraintController();
    // Attached before initButtons; setTheme relies on it for the aspect ratio and for the sticker
    // panel state.
    cameraController.attach(this);
    // buttons
    initButtons();
    // Pairs with the unregister in onDetachedFromWindow; the two @Subscribe methods receive events
    // only between the two calls.
    EventBus.getDefault().register(this);
    post(new Runnable() {
      @Override public void run() {
      }
    });
  }

  /**
   * Re-reads the stored aspect mode and reapplies it; through setTheme the listener also gets
   * onModeChanged.
   */
  public void updateSizeMode() {
    setTheme(CameraConfig.getAspectMode());
    bgView.setModeIndex(CameraConfig.getAspectMode());
  }

  /**
   * On a filter resource change the parameter dialog is closed, the list rebuilt, and the preview
   * reset to FilterHolder.noneItem's filter if a listener is set; other resource types are
   * ignored.
   */
  @Subscribe public void onEvent(ResourceRef e) {
    if (e.type == LocalResManager.ResType.FILTER) {
      filterView.dismissParamDialog();
      filterView.setData(FilterHolder.getInstance().getFilters(true));
      if (null != listener) {
        listener.onFilterSelected(FilterHolder.noneItem.gpuFilter);
      }
    }
  }

  /**
   * Highlights the filter title whose name matches the event; other resource types are ignored.
   */
  @Subscribe public void onEvent(ResInfo e) {
    if (e.resType == LocalResManager.ResType.FILTER) {
      filterView.selectTitleByName(e.resName);
    }
  }

  /**
   * Every button gets its mode list and this view as callback, so each press arrives in
   * allowModeChange; the size, flash and timer buttons start at the index stored in CameraConfig.
   */
  private void initButtons() {
    closeButton = findViewById(R.id.ibtn_close);
    closeButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.CLOSE });
    closeButton.setCallback(this);

    sizeModeButton = findViewById(R.id.ibtn_size_mode);
    sizeModeButton.setModes(CameraConfig.getAspectMode(), AnimationModes.SIZE);
    sizeModeButton.setCallback(this);

    rotateCameraButton = findViewById(R.id.ibtn_rotate_camera);
    rotateCameraButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.ROTATE });
    rotateCameraButton.setCallback(this);

    flashButton = findViewById(R.id.ibtn_flash);
    // A stored flash mode of 3 is advanced once through cycleFlashMode, which also saves it,
    // before the button is set; if there are four modes, 3 becomes 0.
    int flash = getCurrentFlashMode();
    if (flash == 3) {
      flash = cycleFlashMode();
    }
    flashButton.setModes(flash, AnimationModes.FLASH);
    flashButton.setCallback(this);

    timerButton = findViewById(R.id.ibtn_timer);
    timerButton.setModes(CameraConfig.getTimerMode(), AnimationModes.TIMER);
    timerButton.setCallback(this);

    settingButton = findViewById(R.id.ibtn_setting);
    settingButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.SETTING });
    settingButton.setCallback(this);

    filterButton = findViewById(R.id.ibtn_filter);
    filterButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.FILTER });
    filterButton.setCallback(this);

    beautyButton = findViewById(R.id.ibtn_beauty);
    beautyButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.BEAUTY });
    beautyButton.setCallback(this);

    takePhotoButton = findViewById(R.id.ibtn_take_photo);
    takePhotoButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.TAKE_PHOTO });
    takePhotoButton.setCallback(this);

    smallTakePhotoButton = findViewById(R.id.ibtn_small_take_photo);
    smallTakePhotoButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.TAKE_PHOTO });
    smallTakePhotoButton.setCallback(this);

    albumButton = findViewById(R.id.ibtn_album);
    albumButton.setModes(new AnimationModes.AnimationMode[] { AnimationModes.ALBUM });
    albumButton.setCallback(this);
  }

  private int getCurrentFlashMode() {
    return CameraConfig.getFlashMode();
  }

  public void setOnControlListener(ControlPanelListener l) {
    listener = l;
  }

  /**
   * Returning false keeps the pressed button in its current state, true lets it advance. During a
   * countdown only close (id 0) passes. An id not listed does nothing and still returns true.
   */
  @Override public boolean allowModeChange(AnimationModes.AnimationMode mode) {
    if (countingDown && mode.getId() != 0) {
      return false;
    }
    String flash;
    switch (mode.getId()) {
      case 0:
        listener.onClose();
        break;
      case 1:
        bgView.switchMode();
        CameraConfig.setAspectMode(mode.getValue());
        applyRatio(mode.getValue());
        break;
      // With the front camera the stored flash mode is sent again and kept; otherwise index 0 is
      // sent and saved, so button and CameraConfig both end at 0. onFlashChanged follows in either
      // case.
      case 2:
        // Auto flash is not supported when front facing
        if (listener.isFrontCamera()) {
          listener.onModeSelected(CameraConfig.FlashOptions.names[getCurrentFlashMode()]);
          flashButton.setModeIndex(getCurrentFlashMode());
          StatTracker.openCameraCam("back");
        } else {
          listener.onModeSelected(CameraConfig.FlashOptions.names[0]);
          flashButton.setModeIndex(0);
          CameraConfig.setFlashMode(0);
          StatTracker.openCameraCam("front");
        }
        listener.onFlashChanged();
        break;
      // With the front camera the press is refused, so the flash button does not advance;
      // otherwise the stored mode cycles and its name is sent and logged.
      case 3:
        // Auto flash is not supported when front facing
        if (listener.isFrontCamera()) {
          return false;
        }
        flash = CameraConfig.FlashOptions.names[cycleFlashMode()];
        listener.onModeSelected(flash);
        applyFlashMode(flash);
        break;
      case 4:
        EventTracker.event("camera_time_c").send();
        // Only saves the value; startCountdown reads it at the next capture.
        CameraConfig.setTimerMode(mode.getValue());
        break;
      case 5:
        listener.onRotateCamera();
        break;
      case 6:
        EventTracker.event("camera_filter_c").send();
        setFilterMode();
        break;
      case 9:
        EventTracker.event("camera_beauty_c").send();
        setBeautyMode();
        break;
      case 10:
        EventTracker.event("camera_aisticker_c").send();
        // The pending package is cleared before selecting, so a later press of the sticker button
        // opens the panel without selecting it again.
        setStickerMode();
        if (dynamicStickerView != null && entranceStickerPkgName != null) {
          String sp = entranceStickerPkgName;
          entranceStickerPkgName = null;
          dynamicStickerView.selectByPkgName(sp);
        }
        break;
      // Capture: startCountdown runs first, firing at once when the timer is off, then filter,
      // sticker key (empty if none), beauty level, camera side, aspect, flash and timer labels are
      // logged.
      case 7:
        startCountdown();
        boolean front = listener.isFrontCamera();
        // Aspect modes other than 1 and 2 are logged as 3:4.
        String AspectRatio = "3:4";
        if (CameraConfig.getAspectMode() == 1) {
          AspectRatio = "1:1";
        } else if (CameraConfig.getAspectMode() == 2) {
          AspectRatio = "full";
        }
        // A timer value matching none of the four known values is logged as unknown.
        String timeMode = "unknown";
        int m = CameraConfig.getTimerMode();
        if (m == AnimationModes.TIMER_OFF.getValue()) {
          timeMode = "off";
        } else if (m == AnimationModes.TIMER_3S.getValue()) {
          timeMode = "3s";
        } else if (m == AnimationModes.TIMER_5S.getValue()) {
          timeMode = "5s";
        } else if (m == AnimationModes.TIMER_10S.getValue()) {
          timeMode = "10s";
        }

        StatTracker.openCameraTake(filterView.getCurrentFilter().name,
            dynamicStickerView.getCurrentImageDynamicStickerBean() == null ? ""
                : dynamicStickerView.getCurrentImageDynamicStickerBean().key, beautyLevel,
            front ? "front" : "back", AspectRatio, CameraConfig.FlashOptions.names[getCurrentFlashMode()],
            timeMode);
        break;
      case 8:
        // Passes whatever setSelectedMedia stored last, null if it was never called.
        listener.onMediaSelected(selectedMedia);
        StatTracker.openCameraPhoto();
        break;
    }
    return true;
  }

  /**
   * Only logs the flash name: torch is logged as t, and a name other than the four listed logs
   * nothing.
   */
  private void applyFlashMode(String flash) {
    switch (flash) {
      case "off":
        StatTracker.openCameraFlash("off");
        break;
      case "auto":
        StatTracker.openCameraFlash("auto");
        break;
      case "on":
        StatTracker.openCameraFlash("on");
        break;
      case "torch":
        StatTracker.openCameraFlash("t");
        break;
    }
  }

  /**
   * Logs the label for modes 0, 1 and 2 and nothing for other values; the aspect itself is applied
   * by the caller through bgView and CameraConfig.
   */
  private void applyRatio(int m) {
    switch (m) {
      case 0:
        StatTracker.openCameraSize("3:4");
        break;
      case 1:
        StatTracker.openCameraSize("1:1");
        break;
      case 2:
        StatTracker.openCameraSize("full");
        break;
    }
  }

  /**
   * Adds one to the stored flash mode, wraps past the last entry, saves and returns it; with four
   * modes, 2 gives 3 and 3 gives 0.
   */
  private int cycleFlashMode() {
    int mode = (getCurrentFlashMode() + 1) % CameraConfig.FlashOptions.modes.length;
    CameraConfig.setFlashMode(mode);
    return mode;
  }

  /**
   * Without a listener nothing happens. Timer off captures at once; otherwise a timer counts down
   * and captures on finish. A timer value matching none of the known ones leaves millis at 0,
   * giving a 500 ms countdown.
   */
  private void startCountdown() {
    if (listener == null) {
      return;
    }
    filterView.dismissParamDialog();
    long millis = 0;
    int timerMode = CameraConfig.getTimerMode();
    if (timerMode == AnimationModes.TIMER_OFF.getValue()) {
      listener.onCaptureRequested();
      return;
    } else if (timerMode == AnimationModes.TIMER_3S.getValue()) {
      millis = 3000;
    } else if (timerMode == AnimationModes.TIMER_5S.getValue()) {
      millis = 5000;
    } else if (timerMode == AnimationModes.TIMER_10S.getValue()) {
      millis = 10000;
    }
    // The extra 500 ms makes the first shown value the full count: for 3s the timer runs 3500 ms
    // and the first tick prints 3500/1000 = 3s, whereas 3000 would print 2s.
    millis += 500;

    countDownTimer = new CountDownTimer(millis, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        // countingDown turns true on the first tick, which CountDownTimer delivers right after
        // start.
        countingDown = true;
        bgView.showToast(String.format(Locale.getDefault(), "%ds", (int) (millisUntilFinished / 1000)));
      }

      @Override public void onFinish() {
        countingDown = false;
        bgView.hideToast();
        // The listener field is read again here, when the timer fires, not when it started.
        listener.onCaptureRequested();
      }
    };
    countDownTimer.start();
  }

  /**
   * Opens the filter panel and returns the small capture button to the current theme, which the
   * sticker panel may have set to 2.
   */
  private void setFilterMode() {
    cameraController.showFilterPanel();
    if (null != smallTakePhotoButton) {
      smallTakePhotoButton.setTheme(currentModeIndex);
    }
  }

  private void setBeautyMode() {
    cameraController.showBeautyPanel();
    if (null != smallTakePhotoButton) {
      smallTakePhotoButton.setTheme(currentModeIndex);
    }
  }

  /**
   * Records that the sticker button was used, then opens the sticker panel; while stickers show,
   * the small capture button stays on theme 2, as setTheme also keeps it.
   */
  private void setStickerMode() {
    AppPreferences.putBoolean2(getContext(), "SP_KEY_IS_DYNAMIC_STICKER_CLICKED", true);
    cameraController.showStickerPanel();
    if (null != smallTakePhotoButton) {
      smallTakePhotoButton.setTheme(2);
    }
  }

  public ControlPanelFilterView getPanelFilterView() {
    return filterView;
  }

  public ControlPanelBeautyView getPanelBeautyView() {
    return beautyView;
  }

  /**
   * Runs only after onFinishInflate, since every child field is dereferenced. The position is
   * stored for setFilterMode and setBeautyMode, sent to each child and the controller, and
   * reported to the listener.
   */
  @Override public void setTheme(int pos) {
    currentModeIndex = pos;
    closeButton.setTheme(pos);
    sizeModeButton.setTheme(pos);
    rotateCameraButton.setTheme(pos);
    flashButton.setTheme(pos);
    timerButton.setTheme(pos);
    settingButton.setTheme(pos);
    takePhotoButton.setTheme(pos);
    filterView.setTheme(pos);
    filterButton.setTheme(pos);
    beautyButton.setTheme(pos);
    albumButton.setTheme(pos);
    beautyView.updateFullScreen(pos);
    dynamicStickerView.setLayoutMode(pos);
    cameraController.setAspectRatio(pos);

    if (null != listener) {
      listener.onModeChanged(pos);
    }

    if (null != cameraController && cameraController.isStickerShowing()) {
      smallTakePhotoButton.setTheme(2);
    } else {
      smallTakePhotoButton.setTheme(pos);
    }
  }

  /**
   * Rotates the icon buttons to the given mode; neither capture button is rotated.
   */
  public void setButtonsMode(int mode) {
    closeButton.rotateTo(mode);
    sizeModeButton.rotateTo(mode);
    rotateCameraButton.rotateTo(mode);
    flashButton.rotateTo(mode);
    timerButton.rotateTo(mode);
    settingButton.rotateTo(mode);
    filterButton.rotateTo(mode);
    beautyButton.rotateTo(mode);
    albumButton.rotateTo(mode);
  }

  /**
   * Canceling also clears countingDown, since onFinish will no longer run to do so.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
    if (null != countDownTimer) {
      countDownTimer.cancel();
      countingDown = false;
    }
  }

  public void onPreviewBitmap(Bitmap bitmap) {

  }

  /** The album button opens the photo saved last. */
  public void setSelectedMedia(MediaBean media) {
    selectedMedia = media;
  }

  /** A sticker being fetched shows nothing yet. */
  @Override public void onStickerSelected(ImageDynamicStickerBean sticker) {
  }

  /** A ready sticker's effect goes on the preview in place of the filter. */
  @Override public void onStickerResolved(StickerFilterLoader loader) {
    // A loader whose filter is still null leaves the preview as it is.
    if (listener != null && loader.getFilter() != null) listener.onFilterSelected(loader.getFilter());
  }

  /** Without a sticker the selected filter is back on the preview. */
  @Override public void onStickerCleared() {
    if (listener != null) listener.onFilterSelected(filterView.getCurrentFilter().gpuFilter);
  }

  /**
   * Implemented by the host; this view calls it for every action that affects the camera or the
   * preview.
   */
  public interface ControlPanelListener {
    void onFilterSelected(GPUImageFilter filter);

    void onMediaSelected(MediaBean media);

    /**
     * Receives a name from CameraConfig.FlashOptions.names.
     */
    void onModeSelected(String flashMode);

    /**
     * Receives the aspect position passed to setTheme.
     */
    void onModeChanged(int modeIndex);

    boolean isFrontCamera();

    void onClose();

    void onRotateCamera();

    void onFlashChanged();

    void onCaptureRequested();

    void onBeautyLevelChanged(int level);
  }

  /**
   * Shows the filter name briefly and puts its GPU filter on the preview.
   */
  @Override public void onFilterSelected(FilterBean filter) {
    showToast(filter.name);
    listener.onFilterSelected(filter.gpuFilter);
  }

  @Override public void onShopClicked() {
    InnActivity.start(getContext(), InnActivity.EnterStoreType.EDIT, 2);
  }

  /**
   * Cancels any running fade before restarting, so rapid changes show the newest name at full
   * opacity; after a one second fade the text is hidden.
   */
  private void showToast(String text) {
    toastText.setText(text);
    toastText.setAlpha(1f);
    toastText.setVisibility(VISIBLE);
    toastText.animate().cancel();
    toastText.animate().setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation, boolean reverse) {
        toastText.setVisibility(GONE);
      }
    }).alpha(0f).setDuration(1000).start();
  }

  /**
   * Same fade on the same TextView as showToast, so a tip replaces a filter name still showing.
   */
  private void showTip(String tip) {
    toastText.setText(tip);
    toastText.setAlpha(1f);
    toastText.setVisibility(VISIBLE);
    toastText.animate().cancel();
    toastText.animate().setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation, boolean reverse) {
        toastText.setVisibility(GONE);
      }
    }).alpha(0f).setDuration(1000).start();
  }

  /**
   * Acts only once the sticker view exists and a package is given: it stores the package and runs
   * the sticker action, which opens the panel and selects it; during a countdown allowModeChange
   * refuses and the package stays pending.
   */
  public void setEntranceDynamicStickerPkgName(String packageName) {
    if (null != dynamicStickerView) {
      if (null != packageName) {
        this.entranceStickerPkgName = packageName;
        allowModeChange(AnimationModes.STICKER);
      }
    }
  }

  /**
   * If the filter, beauty or sticker panel is showing, the parameter dialog and all three panels
   * are closed and true is returned; false means none was open.
   */
  public boolean cancelPendingCapture() {
    if (null != cameraController) {
      if (cameraController.isFilterShowing()
          || cameraController.isBeautyShowing()
          || cameraController.isStickerShowing()) {
        filterView.dismissParamDialog();
        cameraController.hideFilterPanel();
        cameraController.hideBeautyPanel();
        if (cameraController.isStickerShowing()) {
          post(new Runnable() {

            @Override public void run() {
            }
          });
        }
        cameraController.hideStickerPanel();
        return true;
      }
    }
    return false;
  }

  /**
   * Closes any open panel as a side effect; true only when one was open.
   */
  @Override public boolean isBusy() {
    return cancelPendingCapture();
  }

  /**
   * Swipes step through the filter list in the filter view.
   */
  @Override public void onSwipeNext() {
    filterView.onSwipeNext();
  }

  @Override public void onSwipePrevious() {
    filterView.onSwipePrevious();
  }

  /**
   * Records the level for capture logging, logs the event, shows a tip (0 shows Off, 3 shows Level
   * 3) and forwards it when a listener is set.
   */
  @Override public void onLevelSelected(int level) {
    beautyLevel = level;
    EventTracker.event("camera_beauty_level_c").addParam("eb_key1", level).send();
    String tip = "Level " + level;
    if (level == 0) {
      tip = "Off";
    }
    showTip(tip);
    if (listener != null) listener.onBeautyLevelChanged(level);
  }
}
