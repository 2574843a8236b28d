/*
 * Maps a source frame onto a destination frame by centring, rotating, scaling and re-centring, so
 * the rotation happens about the image centre.
 */
package unnamed;

import android.graphics.Matrix;

/** The matrix taking a source frame to a destination frame: rotated, scaled, and centre-cropped when keepAspect. */
public class ImageCropper {

    public static Matrix crop(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, boolean keepAspect) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f);
        matrix.postRotate(rotation);
        // True for ±90 and ±270, where the source width and height swap roles.
        boolean turned = (Math.abs(rotation) + 90) % 180 == 0;
        float scaleX = dstWidth / (float) (turned ? srcHeight : srcWidth);
        float scaleY = dstHeight / (float) (turned ? srcWidth : srcHeight);
        if (keepAspect) {
            // The larger scale makes the image cover the destination, and the overflow is cut
            // evenly. Example: 400x300 turned 90 into 300x300 gives scales 1 and 0.75, and both
            // become 1.
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dstWidth / 2f, dstHeight / 2f);
        return matrix;
    }
}
