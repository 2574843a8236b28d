/*
 * Draws a baby-face result card from three layered bitmaps: a background shape, an inner image (a
 * loading picture until setImageBitmap supplies one) and a result overlay. Measuring fills bounds
 * with the whole view and contentRect with an inset box; onDraw composites the inner image into
 * the background inside an offscreen layer, then paints the overlay on top. The one-argument
 * constructor decodes none of the bitmaps, and the null checks in onDraw then skip them.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import faceart.photo.editor.pro.face.camera.R;

/*宝宝脸结果背景*/
public class BabyFaceImageView extends AppCompatImageView {

    private Bitmap backgroundBitmap;
    private Bitmap resultBitmap;
    private Bitmap imageBitmap;

    private Rect resultSrcRect;
    private Rect backgroundSrcRect;

    private Paint maskPaint;
    private Paint xferPaint;

    private Rect bounds;
    private Rect loadingSrcRect;
    private Rect contentRect;

    public BabyFaceImageView(Context context) {
        super(context);
    }

    public BabyFaceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyFaceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_baby_result_dsc);
        resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_baby_result);
        imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_baby_loading);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        xferPaint = new Paint();
        xferPaint.setAntiAlias(true);
        xferPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (resultSrcRect == null) {
            resultSrcRect = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        }
        if (backgroundSrcRect == null) {
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getBgRect();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Replaces the inner image instead of the ImageView drawable, so it is drawn only through
        // onDraw into contentRect; invalidate schedules that redraw.
        imageBitmap = bitmap;
        invalidate();
    }

    private void getBgRect() {
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        if (contentRect == null) {
            contentRect = new Rect();
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Insets scale with the view: for a 648 x 696 view l is 110 and t is 130, giving
        // contentRect (110, 130, 538, 566).
        int l = (int) (measuredWidth * 110f / 648f);
        int t = (int) (measuredHeight * 130f / 696f);
        contentRect.set(l, t, getMeasuredWidth() - l, getMeasuredHeight() - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a draw that runs before any measure pass, so that bounds and contentRect exist.
        if (bounds == null) {
            getBgRect();
        }
        // The layer keeps the background and inner image together, so SRC_IN only sees this view's
        // pixels: the image shows only where the background is opaque, taking the background's
        // alpha.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, bounds, maskPaint);
        }
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            if (loadingSrcRect == null) {
                loadingSrcRect = new Rect();
            }
            loadingSrcRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            canvas.drawBitmap(imageBitmap, loadingSrcRect, contentRect, xferPaint);
        }
        canvas.restoreToCount(count);

        // Drawn after the layer is restored, so the overlay sits over the clipped image and is not
        // itself masked.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            canvas.drawBitmap(resultBitmap, resultSrcRect, bounds, maskPaint);
        }
    }
}
