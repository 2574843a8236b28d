/*
 * Full-screen camera preview screen that hosts a CameraView. Static launchers pack options into
 * intent extras. onCreate reads those extras back and configures the view, and later lifecycle
 * callbacks forward to the view only once permissionGranted is true. That flag is set by
 * onPermissionsChecked, which the permission base class calls for the camera and storage
 * permissions. Accelerometer readings above a threshold trigger a delayed refocus. Secure capture
 * launches show over the lock screen and finish when the screen turns off.
 */
package com.caltazo.cameramodule.controller;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.common.EventReporter;
import com.meltador.appliances.DensityUtil;
import com.meltador.basic.PermissionBasisActivity;
import com.caltazo.cameramodule.view.CameraView;
import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.facefuse.bean.MergeBean;
import com.caltazo.install.SettingUpActivity;

import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.CameraConfig;
import unnamed.EventTracker;

public class CameraYulanActivity extends PermissionBasisActivity implements SensorEventListener, CameraView.CameraDataProcess {
    private SensorManager sensorManager;
    private boolean firstResume = true;


    /**
     * Extra names written by the static launchers and read back in onCreate and
     * onPermissionsChecked.
     */
    public static String TRIAL_KEY = "key_is_trail";
    public static String UI_CONTROL_MODE_KEY = "KEY_INTENT_UI_CONTROL_MODE";
    public static String DYNAMIC_STICKER_PKG_NAME_KEY = "KEY_INTENT_ENTRANCE_DYNAMIC_STICKER_PKG_NAME";
    public static String IS_FROM_BANNER_KEY = "KEY_IS_FROM_BANNER";
    /**
     * Static, so it is shared by every instance and overwritten by each startWithPackage call.
     */
    public static boolean fromBanner;
    /**
     * Stays false until onPermissionsChecked reports success; until then no lifecycle callback
     * touches the camera.
     */
    private boolean permissionGranted;

    /**
     * Default entry: no sticker package, UI mode 0 and no CLEAR_TOP flag.
     */
    public static void start(Context context, boolean formBanner) {
        startWithPackage(context, null, 0, false, formBanner);
    }

    public static void startWithMode(Context context, int mode1, boolean addTop, boolean formBanner) {
        startWithPackage(context, null, mode1, addTop, formBanner);
    }

    /**
     * A null pkgName is still written as an extra, so getStringExtra later returns null for it.
     */
    public static void startWithPackage(Context context, String pkgName, int mode1, boolean addTop, boolean formBanner) {
        Intent intent = new Intent(context, CameraYulanActivity.class);
        intent.putExtra(DYNAMIC_STICKER_PKG_NAME_KEY, pkgName);
        if (addTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(IS_FROM_BANNER_KEY, formBanner);
        fromBanner = formBanner;
        intent.putExtra(UI_CONTROL_MODE_KEY, mode1);
        intent.putExtra(UI_CONTROL_MODE_KEY, mode1);
        context.startActivity(intent);
        // The fade transition applies only when the caller is an Activity; any exception from it
        // is swallowed.
        try {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the MergeBean as a Parcelable under "key_merge" and omits the sticker package and
     * banner extras.
     */
    public static void startWithMerge(Context context, int mode1, MergeBean userChoice, boolean addTop) {
        Intent intent = new Intent(context, CameraYulanActivity.class);
        if (addTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("key_merge", userChoice);
        intent.putExtra(UI_CONTROL_MODE_KEY, mode1);
        context.startActivity(intent);
        try {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
        }
    }

    private CameraView cameraView;
    private int faceMode = 0;
    private int uiControlMode = 0;

    private boolean trial;

    /**
     * Forces UI control mode 2 and sets the trial flag, so back navigation from this launch opens
     * CoreNewActivity.
     */
    public static void startFaceMode(Context context, int mode) {
        Intent intent = new Intent(context, CameraYulanActivity.class);
        intent.putExtra(UI_CONTROL_MODE_KEY, 2);
        intent.putExtra("KEY_FACE_MODE", mode);
        intent.putExtra(TRIAL_KEY, true);
        context.startActivity(intent);
        try {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
        }
    }

    private int fromWhere;

    /**
     * Also uses UI mode 2 but sets no trial flag, and records fromWhere for the view and for event
     * reporting.
     */
    public static void startFromWhere(Context context, int mode, boolean addTop, int fromWhere) {
        Intent intent = new Intent(context, CameraYulanActivity.class);
        if (addTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(UI_CONTROL_MODE_KEY, 2);
        intent.putExtra("KEY_FACE_MODE", mode);
        intent.putExtra("key_is_from_where", fromWhere);
        context.startActivity(intent);
        try {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
        }
    }

    private MergeBean mergeBean;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate. With no intent, only uiControlMode is reset and
        // the other fields keep their defaults.
        if (getIntent() != null) {
            uiControlMode = getIntent().getIntExtra(UI_CONTROL_MODE_KEY, 0);
            mergeBean = getIntent().getParcelableExtra("key_merge");
            faceMode = getIntent().getIntExtra("KEY_FACE_MODE", 0);
            fromWhere = getIntent().getIntExtra("key_is_from_where", 0);
            trial = getIntent().getBooleanExtra(TRIAL_KEY, false);
        } else {
            uiControlMode = 0;
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_camera_preview);
        // Multiplying by 1.0f forces float division. For example, 1080 by 1920 gives 0.5625, where
        // integer division would give 0.
        CameraConfig.setScreenRatio(1.0f * DensityUtil.getScreenWidth(CameraYulanActivity.this) / DensityUtil.getScreenHeight(CameraYulanActivity.this));


        cameraView = (CameraView) findViewById(R.id.camera_view);


        EventReporter.showBabyCam(faceMode);

        cameraView.setUIControlMode(uiControlMode);
        cameraView.setRaceConfig(faceMode, fromWhere);
        cameraView.setICameraViewDataProcess(this);
        setupSecureMode();
        // If permission is not yet granted here, onPermissionsChecked applies the sticker package
        // name once the grant arrives.
        if (permissionGranted) {
            cameraView.onDataReset();
            cameraView.setEntranceDynamicStickerPkgName(getIntent().getStringExtra(DYNAMIC_STICKER_PKG_NAME_KEY));
        }
        // Created unconditionally but enabled only in onResume, and only when permission is
        // granted.
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                cameraView.onOrientationChanged(rotation);
            }
        };
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        EventReporter.showFacePage(faceMode, fromWhere);
    }

    private OrientationEventListener orientationListener;

    private boolean secureCamera;
    /**
     * Registered only in secure mode, so a screen-off event closes the camera shown over the lock
     * screen.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Secure mode is set when the launch action is one of the two secure image-capture actions. It
     * then adds FLAG_SHOW_WHEN_LOCKED to the window attributes and registers the screen-off
     * receiver.
     */
    private void setupSecureMode() {
        if (getIntent() == null) return;
        String action = getIntent().getAction();
        if (MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action) || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)) {
            secureCamera = true;
        }
        if (secureCamera) {
            if (getWindow() == null) return;
            getWindow().getAttributes().flags = getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        if (permissionGranted) {
            cameraView.switchCamera();
        }
    }

    @Override protected void onResume() {
        super.onResume();

        if (permissionGranted) {
            cameraView.pauseCamera();

            this.orientationListener.enable();
        }
        // Cleared after the first resume, so onPermissionsChecked restarts the camera only for
        // grants that arrive after it.
        firstResume = false;

        // Registered even without permission; handleShake checks permissionGranted before acting.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * These two permissions are the list returned to the base class's permission request.
     */
    @NonNull @Override protected List<String> onUnlockRequested() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.CAMERA);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return list;
    }

    /**
     * The sticker package name is reapplied on every successful check; the null check covers a
     * callback that runs before onCreate assigns cameraView.
     */
    @Override protected void onPermissionsChecked(boolean result) {
        permissionGranted = result;
        if (permissionGranted && !firstResume) {
            cameraView.restartCamera();
        }
        if (permissionGranted) {
            if (cameraView != null) {
                cameraView.setEntranceDynamicStickerPkgName(getIntent().getStringExtra(DYNAMIC_STICKER_PKG_NAME_KEY));
            }
        }
    }

    /**
     * Both listeners are released on every pause, so onResume must register them again.
     */
    @Override protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        this.orientationListener.disable();
        mergeBean = null;
        if (permissionGranted) {
            cameraView.resumeCamera();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (permissionGranted) {
            cameraView.stopPreview();
        }
    }

    /**
     * The receiver is unregistered only when secure mode registered it; any exception is ignored.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (permissionGranted) {
            cameraView.onDestroyCleanup();
        }
        if (secureCamera)
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
    }

    /**
     * Hands the result code and intent to setResult, then closes this screen.
     */
    @Override
    public void setResult2(int camera_module_successed_code, Intent intent) {
        setResult(camera_module_successed_code, intent);
        finish();
    }

    /**
     * The fade transition runs on every finish, including calls from the screen-off receiver and
     * setResult2.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override protected int getDialogMessageRes() {
        return R.string.tips_of_camera_permission;
    }

    /**
     * Cancelling the permission dialog acts like pressing back.
     */
    @Override public void onCancel() {
        onBackPressed();
    }

    /**
     * Logs the settings event, then opens SettingUpActivity.
     */
    @Override public void onConfirm() {
        EventTracker.event("camera_setting_c").send();
        SettingUpActivity.start(this);
    }

    /**
     * Trial launches always return to CoreNewActivity. Otherwise back is swallowed while a panel
     * shows, leaving the screen open.
     */
    @Override public void onBackPressed() {
        if (trial) {
            startActivity(new Intent(this, CoreNewActivity.class));
            finish();
            return;

        }
        if (cameraView.isPanelShowing()) return;
        super.onBackPressed();

    }

    @Override public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleShake(sensorEvent);
        }
    }

    /**
     * At rest the ratio is about 1.0. It reaches 1.08 only when the total acceleration is about
     * 1.04 times gravity, roughly 10.2 m/s².
     */
    private void handleShake(SensorEvent e) {
        float x = e.values[0];
        float y = e.values[1];
        float z = e.values[2];

        // squared acceleration relative to g squared
        float mat = (x * x + y * y + z * z) / 96.17039F;
        if (mat >= 1.08 && permissionGranted) {
            cameraView.resetFocusDelayed();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Reports "finish" while the view's done screen is visible and "camera" otherwise, including
     * before cameraView is set.
     */
    @Override
    public String getPageName() {
        if (cameraView != null && cameraView.isDoneViewVisible()) {
            return "finish";
        }
        return "camera";
    }
}
