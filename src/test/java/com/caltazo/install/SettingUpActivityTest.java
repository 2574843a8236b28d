/*
 * Opens the settings screen and clicks its rows. The shutter-sound and default-camera rows flip
 * CameraConfig and CameraSettings, and the privacy and permissions rows start GPrivacyActivity and
 * the system app-details screen.
 */
package com.caltazo.install;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.belrolin.gdpr.GPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.CameraConfig;
import unnamed.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingUpActivityTest {

    @Test
    public void switchesSetTheCameraAndRowsOpenTheirPages() {
        Activity settings = Robolectric.buildActivity(SettingUpActivity.class).setup().get();
        // The setting lives outside the activity, so it is read before clicking; the test only
        // checks that the click flips it, whatever its value was.
        boolean sound = CameraConfig.isShutterSoundEnabled();
        settings.findViewById(R.id.setting_shutter_sound).performClick();
        assertEquals(!sound, CameraConfig.isShutterSoundEnabled());
        boolean front = CameraSettings.getCameraId() == 1;
        settings.findViewById(R.id.setting_default_camera).performClick();
        // The default-camera row toggles the id between 0 and 1, starting from whichever is
        // current.
        assertEquals(front ? 0 : 1, CameraSettings.getCameraId());

        settings.findViewById(R.id.setting_privacy).performClick();
        assertEquals(GPrivacyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_permissions).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }
}
