/*
 * Loads, shrinks, rotates, flips and encodes Android bitmaps. The URI and byte-array loaders first
 * read only the image bounds. They turn the size into an area-reduction factor from a tenth of the
 * heap, the canvas limit, the GL texture limit and optionally the screen. They then decode with a
 * power-of-two sample size plus a density ratio, so the decoded pixel count lands on that factor.
 * The GL texture limit is queried once and kept in a static cache shared by all callers, while
 * rotation, even-size trimming and base64 encoding work on bitmaps that are already decoded.
 */
package com.meltador.appliances;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.util.Base64;

import com.common.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import unnamed.IoUtils;

public class BitmapUtils {
    /**
     * Largest GL texture side in pixels; -1 means not yet queried and 0 means no GL limit could be
     * read.
     */
    private static int cachedMaxTextureSize = -1;

    /**
     * Returns null when the asset cannot be opened; the asset is decoded at full size with no
     * downsampling.
     */
    public static Bitmap loadAssetBitmap(Context context,String name){
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream open = assets.open(name);
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes a content URI, shrinks its area to fit the heap, canvas, texture and single-screen
     * limits, then rotates it about its center by degrees; returns null when the bounds cannot be
     * read.
     */
    public static Bitmap loadRotatedBitmap(Context context,Uri uri,int degrees){
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            ContentResolver contentResolver = context.getContentResolver();
            // This first pass only fills outWidth and outHeight, so no pixels are allocated even
            // for an oversized image.
            decodeUriStream(contentResolver, uri, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // The factor is an area ratio: the memory factor, then the canvas and texture cap,
            // then the single-screen cap from computeFitScale.
            float maxAreaScale = computeMaxAreaScale(options.outWidth, options.outHeight, computeMemoryScale(options.outWidth, options.outHeight));
            float fitScale = computeFitScale(options.outWidth, options.outHeight, maxAreaScale);
            int sampleSize = 1;
            // For a factor of 3.82, s=1 leaves 3.82, which is above 1, and s=2 leaves 0.954, so
            // the loop stops at 2 and sampling slightly overshoots the target.
            while (true) {
                // Double the sample size until the remaining area scale drops to 1 or below
                if (!(fitScale / Math.pow(sampleSize, 2.0) > 1.0d)) {
                    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                    // With inScaled, the decoder scales by inTargetDensity/inDensity; in the
                    // example inDensity is about 0.977*dpi, so the sample-2 image is enlarged
                    // about 1.024 times to reach the intended area.
                    options.inScaled = true;
                    // The density ratio applies the rest of the scale that sampling did not cover
                    options.inDensity = (int) (((double) densityDpi) * Math.sqrt(fitScale / Math.pow(sampleSize, 2.0)));
                    // inDensity truncates to 0 only when dpi times the root is below 1; it is then
                    // set equal to the target, which turns density scaling off.
                    if (options.inDensity == 0) {
                        options.inDensity = densityDpi;
                    }
                    options.inTargetDensity = densityDpi;
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    // Mutable ARGB_8888 output matches the 4 bytes per pixel that
                    // computeMemoryScale assumes.
                    options.inMutable = true;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = decodeUriStream(contentResolver, uri, options);
                    if (degrees == 0 || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        return bitmap;
                    }
                    Matrix matrix = new Matrix();
                    // createBitmap with a rotation matrix sizes the new bitmap to the rotated
                    // bounds, so 90 degrees swaps width and height.
                    matrix.setRotate((float) degrees, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    // The unrotated decode is no longer referenced here, so a collection is
                    // requested before returning.
                    System.gc();
                    return bitmap;
                }
                sampleSize *= 2;
            }
        } catch (Throwable t) {
            // Catching Throwable also covers OutOfMemoryError; if rotation fails, the unrotated
            // decode already held in bitmap is returned.
            t.printStackTrace();
            return bitmap;
        }
    }

    /**
     * heightMultiplier enlarges only the height used in the memory estimate, so a value of 2
     * counts the image as twice as tall and shrinks it harder. limitToDisplay adds the
     * enlarged-screen cap, makeEvenSize trims odd edges and degrees rotates the result.
     */
    public static Bitmap loadProcessedBitmap(Context context,Uri uri,boolean limitToDisplay,boolean makeEvenSize,int degrees,int heightMultiplier){
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            ContentResolver contentResolver = context.getContentResolver();
            decodeUriStream(contentResolver, uri, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float memoryScale = computeMemoryScale(options.outWidth, options.outHeight * heightMultiplier);
            float scale = computeMaxAreaScale(options.outWidth, options.outHeight, memoryScale);
            if (limitToDisplay) {
                scale = computeDisplayScale(options.outWidth, options.outHeight, scale);
            }
            int sampleSize = 1;
            while (true) {
                // Double the sample size until the remaining area scale drops to 1 or below
                if (!(scale / Math.pow(sampleSize, 2.0) > 1.0d)) {
                    // Without a display cap, the sample size steps back one power of two so the
                    // remaining factor stays above 1 and the density ratio shrinks instead of
                    // enlarging. For a factor of 3.82 this decodes at s=1 with inDensity about
                    // 1.95*dpi, reaching the same area from full-resolution pixels.
                    if (sampleSize != 1 && !limitToDisplay) {
                        sampleSize /= 2;
                    }
                    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                    options.inScaled = true;
                    // The density ratio applies the rest of the scale that sampling did not cover
                    options.inDensity = (int) (((double) densityDpi) * Math.sqrt(scale / Math.pow(sampleSize, 2.0)));
                    if (options.inDensity == 0) {
                        options.inDensity = densityDpi;
                    }
                    options.inTargetDensity = densityDpi;
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inMutable = true;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = decodeUriStream(contentResolver, uri, options);
                    // An odd side is trimmed by one pixel by drawing onto a smaller bitmap at the
                    // origin, which drops the last column or row; for example 1001x750 becomes
                    // 1000x750.
                    if (makeEvenSize && bitmap != null && (bitmap.getWidth() % 2 > 0 || bitmap.getHeight() % 2 > 0)) {
                        Bitmap evenBitmap = Bitmap.createBitmap(bitmap.getWidth() % 2 > 0 ? bitmap.getWidth() - 1 : bitmap.getWidth(), bitmap.getHeight() % 2 > 0 ? bitmap.getHeight() - 1 : bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        new Canvas(evenBitmap).drawBitmap(bitmap, 0.0f, 0.0f, null);
                        bitmap = evenBitmap;
                        System.gc();
                    }
                    // Trimming runs on the upright decode, before any rotation.
                    if (degrees == 0 || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        return bitmap;
                    }
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) degrees, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    System.gc();
                    return bitmap;
                }
                sampleSize *= 2;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Same path with no rotation and a height multiplier of 1.
     */
    public static Bitmap loadBitmapSimple(Context context,Uri uri,boolean limitToDisplay,boolean makeEvenSize){
        return loadProcessedBitmap(context, uri, limitToDisplay, makeEvenSize, 0, 1);
    }

    /**
     * Always applies the display cap and even trimming.
     */
    public static Bitmap loadBitmapScaled(Context context,Uri uri,int degrees,int heightMultiplier){
        return loadProcessedBitmap(context, uri, true, true, degrees, heightMultiplier);
    }

    /**
     * Each call opens a fresh stream because the bounds pass consumes the first one; the finally
     * block closes it even when decoding throws.
     */
    private static Bitmap decodeUriStream(ContentResolver contentResolver,Uri uri,BitmapFactory.Options options) throws IOException {
        InputStream in = contentResolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Uses the memory, canvas and texture sizing of loadProcessedBitmap without a display cap, and
     * always steps the sample size back one power of two. The array is wrapped in a new stream for
     * each pass, and any error returns null.
     */
    public static Bitmap decodeBytesScaled(Context context,byte[] data){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float maxAreaScale = computeMaxAreaScale(options.outWidth, options.outHeight, computeMemoryScale(options.outWidth, options.outHeight));
            int sampleSize = 1;
            while (true) {
                if (!(maxAreaScale / Math.pow(sampleSize, 2.0) > 1.0d)) {
                    if (sampleSize != 1) {
                        sampleSize /= 2;
                    }
                    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                    options.inScaled = true;
                    options.inDensity = (int) (((double) densityDpi) * Math.sqrt(maxAreaScale / Math.pow(sampleSize, 2.0)));
                    if (options.inDensity == 0) {
                        options.inDensity = densityDpi;
                    }
                    options.inTargetDensity = densityDpi;
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inMutable = true;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
                }
                sampleSize *= 2;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Rotation is applied before the flips because each post call appends to the matrix. With no
     * rotation and no flip the input object itself is returned, and a failure while building the
     * bitmap, including running out of memory, returns null.
     */
    public static Bitmap transformBitmap(Bitmap bitmap,float degrees,boolean flipHorizontal,boolean flipVertical){
        if (degrees != 0.0f || flipHorizontal || flipVertical) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                if (degrees != 0.0f) {
                    // createBitmap sizes the result to the mapped bounds of the source, so the
                    // pivot and the negative flip scales do not empty the output.
                    matrix.postRotate(degrees, 0.5f, 0.5f);
                }
                if (flipHorizontal) {
                    matrix.postScale(-1.0f, 1.0f);
                }
                if (flipVertical) {
                    matrix.postScale(1.0f, -1.0f);
                }
                // Filtering is on so rotated edges are smoothed.
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // createBitmap may hand back the source itself; nothing was released then, so the
                // collection request is skipped.
                if (result == bitmap) {
                    return result;
                }
                System.gc();
                return result;
            } catch (Throwable t) {
                System.gc();
                return null;
            }
        }
        return bitmap;
    }

    /**
     * ARGB_8888 uses 4 bytes per pixel, and the budget is a tenth of the heap ceiling. For
     * example, 4000x3000 needs 48,000,000 bytes; against a 256 MiB heap the budget is 26,843,545,
     * giving a factor of about 1.79, while images within budget give 1.
     */
    public static float computeMemoryScale(int width,int height){
        int byteCount = width * height * 4;
        long maxMemory = Runtime.getRuntime().maxMemory() / 10;
        if (((long) byteCount) > maxMemory) {
            double bytes = (double) byteCount;

            double limit = (double) maxMemory;

            return (float) ((bytes * 1.0d) / limit);
        }
        return 1.0f;
    }

    /**
     * Caps the area at the screen enlarged 1.5 times on each side, or at the plain screen on
     * low-end devices. A 1080x1920 screen gives 1620x2880 = 4,665,600 pixels, so a 4000x3000 image
     * at factor 1 gets 12,000,000/4,665,600, about 2.57. For a positive incoming factor the result
     * is never below it.
     */
    private static float computeDisplayScale(int width,int height,float scale){
        float screenWidth = DensityUtil.getScreenWidth(MyApplication.getAppContext());
        float screenHeight = DensityUtil.getScreenHeight(MyApplication.getAppContext());
        float factor = DeviceProfile.isLowEndDevice() ? 1.0f : 1.5f;
        float maxPixels = screenHeight * factor * screenWidth * factor;
        if ((((float) (width * height)) / scale < maxPixels ? 1 : 0) != 0) {
            return scale;
        }
        return (((float) (width * height)) * 1.0f) / maxPixels;
    }

    /**
     * Same rule as computeDisplayScale with the cap fixed at exactly one screen area.
     */
    private static float computeFitScale(int width,int height,float scale){
        float screenWidth = DensityUtil.getScreenWidth(MyApplication.getAppContext());
        float screenHeight = DensityUtil.getScreenHeight(MyApplication.getAppContext()) * 1.0f;
        float factor = 1.0f;
        float maxPixels = screenHeight * screenWidth * factor;
        if ((((float) (width * height)) / scale < maxPixels ? 1 : 0) != 0) {
            return scale;
        }
        return (((float) (width * height)) * 1.0f) / maxPixels;
    }

    /**
     * Each side is limited to an eighth of the canvas maximum, and also to the texture size when
     * that is known. If either squared side divided by the factor reaches the limit squared, the
     * factor is replaced by (longest side / limit) squared, which sizes the longer side exactly to
     * the limit. With a limit of 4095 and an 8000x6000 image at 1.79, 35.8M is at least 16.77M, so
     * the factor becomes about 3.82.
     */
    private static float computeMaxAreaScale(int width,int height,float scale){
        float result;
        Canvas canvas = new Canvas();
        int maximumBitmapWidth = canvas.getMaximumBitmapWidth() / 8;
        int maximumBitmapHeight = canvas.getMaximumBitmapHeight() / 8;
        int maxTextureSize = getMaxTextureSize();
        int min;
        if (maxTextureSize > 0) {
            int minBitmapSize = Math.min(maximumBitmapWidth, maximumBitmapHeight);
            min = Math.min(minBitmapSize, maxTextureSize);
        } else {
            min = Math.min(maximumBitmapWidth, maximumBitmapHeight);
        }
        float maxArea = (float) (min * min);
        if (((float) (width * width)) / scale >= maxArea || (((float) (height * height)) / scale) > maxArea) {
            float max = Math.max(((float) width) * 1.0f / ((float) min), ((float) height) * 1.0f / ((float) min));
            result = max * max;
        } else {
            result = scale;
        }
        return result;
    }

    /**
     * Only the first call queries GL; later calls read the static cache.
     */
    public static int getMaxTextureSize(){
        int size = cachedMaxTextureSize;
        if (size != -1) {
            return size;
        }
        try {
            // API 21 and above query through a temporary EGL context; older levels read from
            // whatever GL context is current on the calling thread.
            if (Build.VERSION.SDK_INT >= 21) {
                cachedMaxTextureSize = queryEglMaxTextureSize();
            } else {
                cachedMaxTextureSize = queryGlMaxTextureSize();
            }
        } catch (Throwable t) {
            // No GL answers (e.g. no EGL on the host): 0 leaves only the canvas limit.
            cachedMaxTextureSize = 0;
        }
        return cachedMaxTextureSize;
    }

    private static int queryGlMaxTextureSize(){
        int[] values = new int[1];
        // 3379 is GL_MAX_TEXTURE_SIZE
        GLES10.glGetIntegerv(3379, values, 0);
        return values[0];
    }

    private static int queryEglMaxTextureSize(){
        // Creates a temporary pbuffer context so the GL limit can be queried
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] configAttribs = {12351, 12430, 12329, 0, 12339, 1, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first matching config is used.
        egl.eglChooseConfig(display, configAttribs, configs, 1, new int[1]);
        EGLConfig config = configs[0];
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, new int[]{12375, 64, 12374, 64, 12344});
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{12440, 1, 12344});
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] values = new int[1];
        // 3379 is GL_MAX_TEXTURE_SIZE
        GLES10.glGetIntegerv(3379, values, 0);
        // The context is released from the thread before the surface and context are destroyed and
        // the display is terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return values[0];
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, and the second decodes pixels at the
     * sample size from calculateInSampleSize.
     */
    public static Bitmap decodeResourceScaled(Resources resources,int resId,int reqWidth,int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the request, so
     * any result above 1 keeps both decoded sides above the request. For 4000x3000 with a
     * 1000x1000 request, the halves are 2000x1500; s=1 passes and s=2 gives 1000, which is not
     * above 1000, so 2 is returned and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            for (; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2);
        }
        return inSampleSize;
    }

    /**
     * Calculates the rect of bitmap that fit the given bound.
     *
     * @param bitmap
     *            The source bitmap.
     * @param constraintRect
     *            The bound.
     * @param rect
     *            The destination rect.
     */
    public static void fitBitmapRect(Bitmap bitmap,RectF constraintRect,RectF rect){
        // The rect only grows, by the larger of the factors needed to fill each axis, and never
        // shrinks. Overflow is shifted back by half, which centers the rect on that axis. For a
        // 200x100 bitmap in a 400x400 bound, the factor is 4, giving 800x400, and the rect is
        // shifted 200 left.
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        float heightScale = 0.0f;
        float widthScale = rect.width() < constraintRect.width() ? (constraintRect.width() * 1.0f) / rect.width() : 0.0f;
        if (rect.height() < constraintRect.height()) {
            heightScale = (constraintRect.height() * 1.0f) / rect.height();
        }
        float max = Math.max(1.0f, Math.max(widthScale, heightScale));
        matrix.postScale(max, max);
        matrix.mapRect(rect);
        if (rect.bottom > constraintRect.height()) {
            rect.offset(0.0f, -((rect.bottom - constraintRect.height()) / 2.0f));
        }
        if (rect.right > constraintRect.width()) {
            rect.offset(-((rect.right - constraintRect.width()) / 2.0f), 0.0f);
        }
    }

    /**
     * Decodes the specialized file as a bitmap
     *
     * @param filename
     *            The filepath of the image.
     * @return A bitmap, null if the file does not exist or decoding fails.
     */
    public static Bitmap loadFileBitmap(String filename){
        // Missing files return null before decoding; decodeFile itself returns null for content it
        // cannot decode.
        if (!new File(filename).exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            return BitmapFactory.decodeFile(filename);
        } catch (Exception localException) {
        }
        return bitmap;
    }

    /**
     * Encode a bitmap into base64 string.
     *
     * @param bitmap
     *            Specified bitmap.
     * @return Base64 string of the given bitmap. It is null when occurred error
     *         or the given bitmap is null.
     */
    public static String toBase64(Bitmap bitmap){
        String str = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 drops any alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
                str = Base64.encodeToString(baos.toByteArray(), 0);
                return str;
            }catch (IOException e) {
                e.printStackTrace();
                return null;
            }finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return str;
    }
}
