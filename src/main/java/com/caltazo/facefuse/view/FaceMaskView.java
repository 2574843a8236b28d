/*
 * Dims the whole view and cuts a face-shaped window out of the dimming, sized to three quarters of
 * the view width and centred. The mask bitmap is decoded once in the constructor; onSizeChanged
 * builds the matrix that places it, and onDraw fills an offscreen layer with the dim paint and
 * erases part of it with the mask. If decoding fails, maskBitmap stays null and both methods
 * return early, so nothing is drawn.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import faceart.photo.editor.pro.face.camera.R;

public class FaceMaskView extends View {
    private Paint dimPaint;
    private Bitmap maskBitmap;

    private int maskWidth;
    private int maskHeight;

    private Matrix matrix = new Matrix();

    private float maskAspect;
    private Paint clearPaint;

    public FaceMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FaceMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaints();
        try {
            // 解码
            maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask);
            maskWidth = maskBitmap.getWidth();
            maskHeight = maskBitmap.getHeight();
            maskAspect = maskWidth * 1f / maskHeight;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public FaceMaskView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 填充颜色
        dimPaint = new Paint();
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(Color.parseColor("#B2000000"));

        // 清空layer中部分绘制内容
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap == null) {
            return;
        }
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), dimPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        // DST_OUT removes layer pixels where the mask is opaque, so the dim stays outside the face
        // shape and the content below shows through inside it.
        canvas.drawBitmap(maskBitmap, matrix, clearPaint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maskBitmap == null) {
            return;
        }
        // Example: an 800 x 1200 view with a 400 x 500 mask gives drawWidth 600, drawHeight 750,
        // scale 1.5 and an offset of (100, 225), centring the mask.
        float drawWidth = w * 3.0f / 4.0f;
        // maskAspect is width/height, so the scaled mask is drawWidth / maskAspect high.
        float drawHeight = drawWidth / maskAspect;
        if (matrix == null) {
            matrix = new Matrix();
        }
        float scale = drawWidth / (maskWidth * 1.0f);
        // Starts afresh on each size change.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(1.0f * w / 2.0f - drawWidth / 2.0f, 1.0f * h / 2.0f - drawHeight / 2.0f);
    }
}
