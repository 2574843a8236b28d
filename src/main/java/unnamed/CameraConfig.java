/*
 * Process-wide camera settings kept in static fields and in app preferences, read through the
 * application context. Flash mode, picture and preview sizes, aspect, timer and screen ratio live
 * only in memory and reset when the process restarts. Shutter sound, default preview ratio and the
 * video and motion flags are persisted through AppPreferences. The nested interfaces describe
 * flash modes as parallel arrays, where index i of the values matches index i of the names.
 */
package unnamed;

import android.content.Context;

import com.common.MyApplication;
import com.meltador.appliances.AppPreferences;

public class CameraConfig {

    /**
     * Captured once when the class loads, so the application context must exist before any member
     * is first used.
     */
    private static Context context = MyApplication.getContext();

    /**
     * True when either the video or the motion preference flag is set.
     */
    public static boolean isVideoOrMotion(){
        return AppPreferences.getBoolean2(context, "camera_setting_is_video") || AppPreferences.getBoolean2(context,"camera_setting_is_motion");
    }

    private static int flashMode = 0;
    private static int pictureWidth = 0;
    private static int pictureHeight =0;
    private static int previewWidth =0;
    private static int previewHeight=0;
    private static boolean shutterSoundEnabled =false;

    public interface FlashMode{
        /**
         * Parallel to names, so 2 is auto and 3 is torch.
         */
        int[] values = { 0, 1, 2, 3};
        String[] names = { "off", "on", "auto", "torch"};
    }

    /** FlashMode under the names the panels use. */
    public interface FlashOptions {
        /**
         * These are the same array objects as FlashMode's, so a change to one element shows
         * through every alias.
         */
        String[] names = FlashMode.names;
        int[] modes = FlashMode.values;
    }

    public interface FlashModes {
        String[] values = FlashMode.names;
    }

    /** Screen width over height, set when the camera screen opens. */
    private static float screenRatio;
    /** Aspect mode 0 (3:4), 1 (1:1) or 2 (full screen); not persisted. */
    private static int aspectMode = 0;
    /** Index into AnimationModes.TIMER; not persisted. */
    private static int timerMode = 0;
    /** The face panel's capture mode; it stays AnimationModes.MODE_A. */
    private static int currentMode = 0;

    public static void setScreenRatio(float ratio) {
        screenRatio = ratio;
    }

    public static float getScreenRatio() {
        return screenRatio;
    }

    public static int getAspectMode() {
        return aspectMode;
    }

    public static void setAspectMode(int mode) {
        aspectMode = mode;
    }

    /** The aspect mode, as the result view and the face panel name it. */
    public static int getCameraMode() {
        return aspectMode;
    }

    /**
     * All three getters return the same field, so setAspectMode changes each of them.
     */
    public static int getModeIndex() {
        return aspectMode;
    }

    public static int getTimerMode() {
        return timerMode;
    }

    public static void setTimerMode(int mode) {
        timerMode = mode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    /**
     * Held in memory only, so it is back to 0 (off) after a restart.
     */
    public static int getFlashMode(){
        return CameraConfig.flashMode;
    }
    public static void setFlashMode(int flashMode){
        CameraConfig.flashMode=flashMode;
    }

    public static float getDefaultPreviewRatio(){
        // The result when nothing was stored depends on AppPreferences' default.
        return AppPreferences.getFloat2(context, "default_preview_ratio");
    }

    public static void setDefaultPreviewRatio(float ratio){
        AppPreferences.putFloat2(context, "default_preview_ratio", ratio);
    }

    public static int getPreviewWidth(){
        return CameraConfig.pictureWidth;
    }

    public static void setPreviewWidth(int width){
        CameraConfig.pictureWidth=width;
    }

    public static int getPreviewHeight(){
        return CameraConfig.pictureHeight;
    }

    public static void setPreviewHeight(int height){
        CameraConfig.pictureHeight=height;
    }


    public static int getPictureWidth(){
        return CameraConfig.previewWidth;
    }

    public static void setPictureWidth(int width){
        CameraConfig.previewWidth=width;
    }

    public static void setShutterSoundEnabled(boolean enabled) {
        AppPreferences.putBoolean2(context, "shutter_sound", enabled);
    }

    public static boolean isShutterSoundEnabled(){
        return AppPreferences.getBoolean2(context,"shutter_sound");

    }

    /**
     * Constant true, with no device check.
     */
    public static boolean isSupported() {
        return true;
    }
}
