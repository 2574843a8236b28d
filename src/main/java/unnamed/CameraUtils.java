/*
 * Static camera and media-file helpers. getOutputMediaFile names a new file under the public
 * Pictures folder, the caller writes it, and insertImage then records it in the media store; the
 * other getOutput and insert methods only forward to these two. The remaining methods read device
 * facts from ActivityManager, Build and the legacy Camera API to pick the preview path and filter
 * sizes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.common.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Camera facts and the app's output files: a new file in the app's picture folder and its row in
 * the media store.
 */
public class CameraUtils {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * A new, not yet existing file in Pictures/&lt;app name&gt;: IMG_date.jpg for type 1,
     * VID_date.mp4 for type 2; null for other types or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                MyApplication.getInstance().getString(R.string.app_name));
        // mkdirs also makes any missing parent folders; when the folder is absent and cannot be
        // made, the result is null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The stamp includes milliseconds, so two captures in the same second get different names;
        // the file itself is not created here.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(dir, "IMG_" + stamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            return new File(dir, "VID_" + stamp + ".mp4");
        }
        return null;
    }

    public static File getOutputFile(int type) {
        return getOutputMediaFile(type);
    }

    public static File createMediaFile(int type) {
        return getOutputMediaFile(type);
    }

    /**
     * Adds the saved image to the media store; returns its content uri, or null when the store
     * refuses it.
     */
    public static Uri insertImage(Context context, File file, String mimeType, long dateTaken, Location location,
                                  int orientation, int width, int height) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        // The title is the name without its last extension: "IMG_1.jpg" gives "IMG_1", and a name
        // with no dot is kept whole.
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.')));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds, hence
        // the divisions by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        // The file's length and modification time are read at this point, so the image must be
        // fully written before this call.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        try {
            // Any exception from the resolver is printed and becomes a null result, so callers
            // must check for null.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri insertMedia(Context context, File file, String mimeType, long dateTaken, Location location,
                                  int orientation, int width, int height) {
        return insertImage(context, file, mimeType, dateTaken, location, orientation, width, height);
    }

    public static Uri insertMediaStore(Context context, File file, String mimeType, long dateTaken, Location location,
                                       int orientation, int width, int height) {
        return insertImage(context, file, mimeType, dateTaken, location, orientation, width, height);
    }

    /**
     * True when the device offers OpenGL ES 2.0, which the GPU preview needs.
     */
    public static boolean supportsGpu() {
        ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager counts as no GPU support.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Devices before Android 4.3 lack the GL features the default camera filter uses.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static boolean isFrontFacing(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // cameraId must lie between 0 and getNumberOfCameras() - 1.
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Picture sizes under VGA are not offered.
     */
    public static boolean shouldSkipPictureSize(Camera.Size size) {
        // The test uses the pixel count whatever the shape, so 800×300 (240,000) is skipped while
        // 640×480 (307,200) is kept.
        return size.width * size.height < 640 * 480;
    }

    /**
     * Video sizes above 1080p (720p on the front camera) are not offered.
     */
    public static boolean shouldSkipVideoSize(Camera.Size size, boolean front) {
        // The front limit is 921,600 pixels and the back limit 2,073,600, so 1920×1080 is skipped
        // only on the front camera and 1280×720 is kept on both.
        int max = front ? 1280 * 720 : 1920 * 1080;
        return size.width * size.height > max;
    }
}
