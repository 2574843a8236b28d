/*
 * Static access to the camera settings: the camera id is stored in preferences through the
 * application context, the aspect comes from CameraConfig, and the capture options are fixed
 * values.
 */
package unnamed;

import com.caltazo.cameramodule.controller.CameraController;
import com.common.MyApplication;
import com.meltador.appliances.AppPreferences;

/**
 * The camera's settings: the camera to open (kept in preferences, the settings screen picks the
 * default), the size the camera is configured for, and capture options.
 */
public class CameraSettings {
    private static final String KEY_CAMERA_ID = "camera_setting_camera_id";
    private static final String KEY_GPU_RENDER = "camera_setting_gpu_render";

    /** The preview size set once the preview runs, picked by getSizeIndex(). */
    public interface PreviewSizes {
        /**
         * Interface fields are implicitly public static final, so this one-entry array is shared;
         * getSizeIndex always returns 0, which selects 640×480.
         */
        CameraController.CameraSize[] sizes = {new CameraController.CameraSize(640, 480)};
    }

    /** The preference that turns the GPU preview off; unset, the GPU preview is used. */
    public static boolean isGpuRender() {
        return AppPreferences.getBoolean2(MyApplication.getContext(), KEY_GPU_RENDER);
    }

    public static int getCameraId() {
        return AppPreferences.getInt2(MyApplication.getContext(), KEY_CAMERA_ID);
    }

    public static void setCameraId(int cameraId) {
        AppPreferences.putInt2(MyApplication.getContext(), KEY_CAMERA_ID, cameraId);
    }

    /**
     * Height over width of the camera size to ask for: 3:4 (also cropped to 1:1) is 0.75, full
     * screen is the screen's own ratio.
     */
    public static double getRatio() {
        float screen = CameraConfig.getScreenRatio();
        // Example: aspect mode 0 or 1 gives 0.75; mode 2 uses the screen ratio, or 0.75 while that
        // ratio is still 0 or less.
        return getRatioMode() == 2 && screen > 0 ? screen : 0.75;
    }

    public static int getRatioMode() {
        return CameraConfig.getAspectMode();
    }

    public static int getSizeIndex() {
        return 0;
    }

    public static int getJpegQuality() {
        // JPEG quality on the 0 to 100 scale.
        return 95;
    }

    /** Front-camera pictures are mirrored like the preview. */
    public static boolean isMirrorEnabled() {
        return true;
    }
}
