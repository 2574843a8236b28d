/*
 * Fits an overlay bitmap into the region of the frame buffer where the picture is actually shown,
 * then hands the result to the normal blend filter as its second input. setBitmap and
 * onFilterActualSizeChanged share the saved frame size, region and source bitmap, so whichever is
 * called last renders the overlay. Until a valid region has arrived, the overlay goes through
 * unscaled. Once it has, the bitmap is scaled up to cover the region, aligned according to
 * scaleMode, and drawn onto a new bitmap.
 */
package com.library.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class GPUImageFitNormalBlendFilter extends GPUImageNormalBlendFilter implements OnFilterActualSizeChangeListener {

    public static final int SCALE_MODE_NORMAL = 0;
    public static final int SCALE_MODE_TOP = 1;
    public static final int SCALE_MODE_BOTTOM = 2;

    /**
     * frameWidth, frameHeight and actualSize stay 0 or null until the first valid
     * onFilterActualSizeChanged call; hasValidActualSize treats that state as "layout unknown".
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * 这张图片相对FrameBuffer的信息
     */
    private RectF actualSize;

    private Bitmap overlayBitmap;

    private int scaleMode;

    public GPUImageFitNormalBlendFilter(int scaleMode) {
        super();

        this.scaleMode = scaleMode;
    }

    public GPUImageFitNormalBlendFilter() {
        this(SCALE_MODE_NORMAL);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The untouched source is kept so it can be fitted again every time the layout changes.
        overlayBitmap = bitmap;

        if(hasValidActualSize()) {
            onFilterActualSizeChanged(frameWidth, frameHeight, actualSize);
        }
        else {  //初始化信息还未获取到
            // No layout is known yet, so the overlay is blended at its own size; it is replaced as
            // soon as a valid size arrives.
            super.setBitmap(overlayBitmap);
        }
    }

    private boolean hasValidActualSize() {
        return frameWidth > 0 &&
                frameHeight > 0 &&
                actualSize != null &&
                !(actualSize.width() <= 0) &&
                !(actualSize.height() <= 0);
    }

    @Override
    public void onFilterActualSizeChanged(int frameWidth, int frameHeight, RectF actualSize) {
        // Invalid input is ignored entirely, so the previously stored layout stays in effect.
        if(frameWidth <= 0 || frameHeight <= 0 || actualSize == null || actualSize.width() <= 0 || actualSize.height() <= 0) {
            return;
        }

        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.actualSize = actualSize;

        // The layout is stored even without a bitmap, so a later setBitmap can fit against it.
        if(overlayBitmap == null) {
            return;
        }

        /** 当前画布的大小 */
        RectF origin = new RectF();
        /** 贴图的大小 */
        RectF fit = new RectF();
        Matrix drawMatrix = new Matrix();

        origin.set(0, 0, actualSize.width(), actualSize.height());
        fit.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        drawMatrix.reset();

        float scaleX;
        float scaleY;

        // A factor is computed only on an axis where the bitmap is smaller than the region;
        // otherwise 0 keeps that axis out of the max below.
        if(fit.width() < origin.width()) {
            float rate = 1.0f * origin.width() / fit.width();
            scaleX = rate;
        }
        else {
            scaleX = 0;
        }

        if(fit.height() < origin.height()) {
            float rate = 1.0f * origin.height() / fit.height();
            scaleY = rate;
        }
        else {
            scaleY = 0;
        }

        // The overlay is only ever enlarged, never shrunk, and enough to cover both axes: region
        // 1080x1920 with bitmap 540x800 gives scaleX 2, scaleY 2.4, scale 2.4, so fit becomes
        // 1296x1920.
        float scale = Math.max(1, Math.max(scaleX, scaleY));
        drawMatrix.postScale(scale, scale);
        drawMatrix.mapRect(fit);

        // Vertical overflow is centred for NORMAL and bottom-aligned for BOTTOM; TOP leaves it as
        // is, so the overflow falls off the bottom.
        if(fit.bottom > origin.height()) {
            if(scaleMode == SCALE_MODE_NORMAL) {
                fit.offset(0, -(fit.bottom - origin.height()) / 2);
            }
            else if(scaleMode == SCALE_MODE_BOTTOM) {
                fit.offset(0, -(fit.bottom - origin.height()));
            }
        }

        // Horizontal overflow is always centred whatever the mode: in the example, right 1296
        // minus 1080 is 216, so fit shifts left by 108.
        if(fit.right > origin.width()) {
            fit.offset(-(fit.right - origin.width()) / 2, 0);
        }

        //actualSize上下方的留白
        float top = actualSize.top;
        float bottom = frameHeight - actualSize.bottom;

        Bitmap newBitmap;
        // Only the top and bottom gaps decide, and only a gap of more than 1 pixel counts.
        if(top > 1 || bottom > 1) {
            //有留白，按actualSize的位置绘制到整个FrameBuffer大小的图上
            newBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // The region-relative fit rect is shifted so its origin lands at the region's top-left
            // corner inside the full-frame bitmap.
            canvas.translate(actualSize.left, actualSize.top);
            canvas.drawBitmap(overlayBitmap, null, fit, null);
        }
        else {
            //满屏
            newBitmap = Bitmap.createBitmap((int)origin.width(), (int)origin.height(), Bitmap.Config.ARGB_8888);
            // The region fills the frame, so the canvas is just the region's size and fit needs no
            // offset.
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(overlayBitmap, null, fit, null);
        }

        // The parent gets a freshly rendered bitmap each time, while overlayBitmap keeps the
        // source for later refits.
        super.setBitmap(newBitmap);
    }
}
