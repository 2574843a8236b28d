/*
 * Compresses one image in two steps: the constructor reads only the bounds, and compress picks a
 * sample size from them, decodes the image, turns JPEGs upright, encodes it and writes the output
 * file. The provider is opened anew for the bounds, the decode, the JPEG check and the orientation
 * read.
 */
package top.zibin.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one image source into one output file; the source must yield a fresh stream from the
 * start on every call.
 */
class Engine {
    private InputStreamProvider srcImg;
    private File tagImg;
    /**
     * Filled by the constructor from the bounds decode; computeSize may round them up to even
     * values.
     */
    private int srcWidth;
    private int srcHeight;
    private boolean focusAlpha;

    /**
     * Reads only the bounds here, so no pixels are allocated; width and height come from this
     * first stream.
     */
    Engine(InputStreamProvider inputSource, File outputFile, boolean focusAlpha) throws IOException {
        this.tagImg = outputFile;
        this.srcImg = inputSource;
        this.focusAlpha = focusAlpha;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeStream(inputSource.open(), null, options);
        this.srcWidth = options.outWidth;
        this.srcHeight = options.outHeight;
    }

    /**
     * Rounds odd sides up to even before choosing; e.g. 3000x4000 gives scale 0.75 and long side
     * 4000, so 2. Mutates the stored sizes.
     */
    private int computeSize() {
        // For example, 1079x1920 becomes 1080x1920.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = ((float) shortSide / longSide);
        // Branches on the aspect ratio first, then on the long side.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                // Reached for long sides of 10240 and above and for exactly 4990; for example,
                // 12800 gives 10 and 4990 gives 3.
                int size = longSide / 1280 == 0 ? 1 : longSide / 1280;
                return size;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // For example, 1080x1920 has a scale of exactly 0.5625 and lands here, giving 1920 /
            // 1280 = 1.
            int size = longSide / 1280 == 0 ? 1 : longSide / 1280;
            return size;
        } else {
            // Very narrow images: e.g. 1000x3000 gives 3000 / (1280 / 0.333) ≈ 0.78, rounded up to
            // 1.
            int size = (int) Math.ceil(longSide / (1280.0 / scale));
            return size;
        }
    }

    /**
     * Returns a new filtered bitmap rotated by angle degrees; the input is left as is.
     */
    private Bitmap rotatingImage(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes with the computed sample size and turns JPEGs upright by their orientation. It then
     * writes PNG when alpha is kept, otherwise JPEG at quality 60, which PNG ignores. The output
     * file is overwritten.
     */
    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats the sample size as a power of two and rounds down, so 3 acts as 2.
        options.inSampleSize = computeSize();

        Bitmap tagBitmap = BitmapFactory.decodeStream(srcImg.open(), null, options);
        // decodeStream returns null rather than throwing when it cannot decode the data.
        if (tagBitmap == null) {
            throw new IOException("Unable to decode source image");
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each check opens its own stream, since the decode above has consumed the previous one.
        if (Checker.SINGLE.isJPG(srcImg.open())) {
            tagBitmap = rotatingImage(tagBitmap, Checker.SINGLE.getOrientation(srcImg.open()));
        }
        tagBitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        // The encoded bytes are already in the stream, so the bitmap is freed before the file is
        // written.
        tagBitmap.recycle();

        // An existing output file is overwritten.
        FileOutputStream fos = new FileOutputStream(tagImg);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();
        stream.close();

        return tagImg;
    }
}
