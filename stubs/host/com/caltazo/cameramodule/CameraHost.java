// Host stand-in for the device's camera under Robolectric (tests and the start command): registers a back and a
// front camera with ShadowCamera on a device with OpenGL ES 2.0, creates the surfaces that Robolectric's fake
// holders never report, runs the camera thread's queue and feeds an image to the open camera as an NV21 preview
// frame, with the face that the camera's face detection reports in it. It reaches the app's
// CameraView by reflection only, so the start command builds even while the camera screen does not.
package com.caltazo.cameramodule;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class CameraHost {
    private CameraHost() {
    }

    /**
     * Camera 0 faces back, camera 1 front, mounted as on a phone (90 and 270 degrees); the device reports OpenGL ES
     * 2.0, which the camera's GPU preview asks for.
     */
    public static void registerCameras() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Reports every surface under the view as created. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                // A GLSurfaceView listens to its own holder to start its GL thread, which needs a renderer.
                if (!(callback instanceof SurfaceView)) callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Runs what the camera thread has queued, then the main thread's due tasks. */
    public static void idle(View cameraView) {
        HandlerThread thread = ReflectionHelpers.getField(cameraView, "cameraThread");
        shadowOf(thread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Feeds the image (the scene, upright as one facing it sees it) as the next preview frame of the open camera, as
     * its sensor sees it: cropped, centred, to the preview's shape and turned back by the sensor's mounting, so that the
     * frame turned clockwise by CameraInfo.orientation shows the scene upright. A front sensor, too, sees the scene
     * unmirrored: mirroring is the preview's.
     */
    public static void feedFrame(View cameraView, Bitmap image) {
        Object controller = ReflectionHelpers.callInstanceMethod(cameraView, "getCameraController");
        Camera camera = ReflectionHelpers.callInstanceMethod(controller, "getCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(ReflectionHelpers.<Integer>callInstanceMethod(controller, "getCameraId"), info);
        boolean across = info.orientation % 180 != 0;
        int sceneWidth = across ? size.height : size.width, sceneHeight = across ? size.width : size.height;
        int cropWidth = Math.min(image.getWidth(), image.getHeight() * sceneWidth / sceneHeight);
        int cropHeight = Math.min(image.getHeight(), image.getWidth() * sceneHeight / sceneWidth);
        Bitmap scene = Bitmap.createScaledBitmap(Bitmap.createBitmap(image, (image.getWidth() - cropWidth) / 2,
                (image.getHeight() - cropHeight) / 2, cropWidth, cropHeight), sceneWidth, sceneHeight, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(-info.orientation);
        Bitmap frame = Bitmap.createBitmap(scene, 0, 0, sceneWidth, sceneHeight, matrix, true);
        shadowOf(camera).invokePreviewCallback(nv21(frame));
        idle(cameraView);
        // The camera's own face detection (hardware on a device) reports what FaceDetector finds in the frame: a face
        // at its centre, about half its short side wide, in the driver's -1000..1000 space.
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(camera, "mFaceListener");
        FaceDetector.Face[] found = new FaceDetector.Face[1];
        if (listener != null && new FaceDetector(size.width, size.height, 1).findFaces(frame.copy(Bitmap.Config.RGB_565, false), found) > 0) {
            Camera.Face face = new Camera.Face();
            int half = 500 * Math.min(size.width, size.height) / Math.max(size.width, size.height);
            face.rect = size.width >= size.height ? new Rect(-half, -500, half, 500) : new Rect(-500, -half, 500, half);
            face.score = 100;
            listener.onFaceDetection(new Camera.Face[]{face}, camera);
            idle(cameraView);
        }
    }

    private static byte[] nv21(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[j * w + i] = (byte) clamp(0.299f * r + 0.587f * g + 0.114f * b);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int uv = w * h + (j >> 1) * w + i;
                    out[uv] = (byte) clamp(0.5f * r - 0.419f * g - 0.081f * b + 128);
                    out[uv + 1] = (byte) clamp(-0.169f * r - 0.331f * g + 0.5f * b + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
