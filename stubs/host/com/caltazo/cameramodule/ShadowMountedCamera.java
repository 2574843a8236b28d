// Host stand-in for the camera device under Robolectric: ShadowCamera as it is, except that the display orientation
// that the app sets leaves the sensor's mounting alone (ShadowCamera writes it into the CameraInfo that
// Camera.getCameraInfo reports; on a device CameraInfo.orientation never changes). Enabled with
// @Config(shadows = ShadowMountedCamera.class) by the camera tests and by the start command.
package com.caltazo.cameramodule;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowMountedCamera extends ShadowCamera {
    @Implementation
    @Override
    protected void setDisplayOrientation(int degrees) {
        // Saves each mounting before ShadowCamera overwrites it, restoring it after, so only the
        // display orientation changes.
        Camera.CameraInfo[] mountings = new Camera.CameraInfo[Camera.getNumberOfCameras()];
        for (int id = 0; id < mountings.length; id++) Camera.getCameraInfo(id, mountings[id] = new Camera.CameraInfo());
        super.setDisplayOrientation(degrees);
        for (int id = 0; id < mountings.length; id++) ShadowCamera.addCameraInfo(id, mountings[id]);
    }
}
