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
class qyzGjlO {
    private YUGgvuB KQqTrfH;
    private File qyzGjlO;
    private int YUGgvuB;
    private int CArCBAk;
    private boolean DbIeSHw;

    /**
     * Reads only the bounds here, so no pixels are allocated; width and height come from this
     * first stream.
     */
    qyzGjlO(YUGgvuB inputSource, File outputFile, boolean focusAlpha) throws IOException {
        this.qyzGjlO = outputFile;
        this.KQqTrfH = inputSource;
        this.DbIeSHw = focusAlpha;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeStream(inputSource.KQqTrfH(), null, options);
        this.YUGgvuB = options.outWidth;
        this.CArCBAk = options.outHeight;
    }

    /**
     * Rounds odd sides up to even before choosing; e.g. 3000x4000 gives scale 0.75 and long side
     * 4000, so 2. Mutates the stored sizes.
     */
    private int qyzGjlO() {
        YUGgvuB = YUGgvuB % 2 == 1 ? YUGgvuB + 1 : YUGgvuB;
        CArCBAk = CArCBAk % 2 == 1 ? CArCBAk + 1 : CArCBAk;

        int longSide = Math.max(YUGgvuB, CArCBAk);
        int shortSide = Math.min(YUGgvuB, CArCBAk);

        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                int size = longSide / 1280 == 0 ? 1 : longSide / 1280;
                return size;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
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
    private Bitmap KQqTrfH(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes with the computed sample size and turns JPEGs upright by their orientation. It then
     * writes PNG when alpha is kept, otherwise JPEG at quality 60, which PNG ignores. The output
     * file is overwritten.
     */
    File KQqTrfH() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = qyzGjlO();

        Bitmap tagBitmap = BitmapFactory.decodeStream(KQqTrfH.KQqTrfH(), null, options);
        if (tagBitmap == null) {
            throw new IOException("Unable to decode source image");
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each check opens its own stream, since the decode above has consumed the previous one.
        if (Checker.SINGLE.isJPG(KQqTrfH.KQqTrfH())) {
            tagBitmap = KQqTrfH(tagBitmap, Checker.SINGLE.getOrientation(KQqTrfH.KQqTrfH()));
        }
        tagBitmap.compress(DbIeSHw ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        tagBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(qyzGjlO);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();
        stream.close();

        return qyzGjlO;
    }
}
