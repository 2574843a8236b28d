/*
 * Binds two switches to stored camera preferences and four rows to navigation actions. Each switch
 * gets its stored value before its listener is attached, so the first setChecked neither writes
 * back nor reports. After that, each toggle saves at once and reports the new state.
 */
package com.caltazo.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.belrolin.gdpr.GdprConsentManager;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.CameraConfig;
import unnamed.CameraSettings;
import unnamed.StatTracker;

/**
 * The app's settings: the camera's shutter sound and default (front) camera, contact, privacy and
 * the app's permissions in the system settings.
 */
public class SettingUpActivity extends BasisActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The values stored through CameraSettings; the switch is on only when the stored id equals
     * FRONT_CAMERA.
     */
    private static final int FRONT_CAMERA = 1;
    private static final int BACK_CAMERA = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingUpActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up);
        CompoundButton shutter = findViewById(R.id.setting_shutter_sound);
        shutter.setChecked(CameraConfig.isShutterSoundEnabled());
        shutter.setOnCheckedChangeListener(this);
        CompoundButton defaultCamera = findViewById(R.id.setting_default_camera);
        defaultCamera.setChecked(CameraSettings.getCameraId() == FRONT_CAMERA);
        defaultCamera.setOnCheckedChangeListener(this);
        for (int id : new int[]{R.id.setting_back, R.id.setting_contact, R.id.setting_privacy, R.id.setting_permissions}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.setting_shutter_sound) {
            CameraConfig.setShutterSoundEnabled(isChecked);
            StatTracker.openSettingSound(isChecked);
        } else {
            CameraSettings.setCameraId(isChecked ? FRONT_CAMERA : BACK_CAMERA);
            StatTracker.openSettingDefault(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_back) {
            finish();
        } else if (id == R.id.setting_contact) {
            StatTracker.openSettingContact();
            // An ACTION_SENDTO intent with a mailto uri limits the chooser to mail apps. The
            // address comes from a string resource.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", getString(R.string.setting_contact_email), null)), getString(R.string.setting_contact)));
        } else if (id == R.id.setting_privacy) {
            GdprConsentManager.showPrivacyActivity(this);
        } else if (id == R.id.setting_permissions) {
            // Opens the system details page for this app's package, where the user can change its
            // permissions.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
        }
    }

    @Override
    public String getPageName() {
        return "setting";
    }
}
