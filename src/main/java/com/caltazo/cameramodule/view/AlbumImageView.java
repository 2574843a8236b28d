/*
 * Draws the image drawable's bitmap masked by the album button background. The background is
 * painted into an offscreen layer, and the bitmap is then drawn with SRC_IN, so only the parts
 * where the background has alpha stay visible. Theme changes are ignored, so the look stays the
 * same in every mode.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import faceart.photo.editor.pro.face.camera.R;

public class AlbumImageView extends ControlPanelImgView {
    private Drawable background;
    private Paint paint;
    /**
     * SRC_IN keeps the source pixels (the bitmap) only where the destination (the background
     * already in the layer) has alpha, and it takes that alpha.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background and the paint are created on the first draw, and a non-null paint marks
        // that this has already been done.
        if (paint == null) {
            background = getResources().getDrawable(R.drawable.bg_album_btn);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(xfermode);
        }

        Drawable drawable = getDrawable();
        // Any drawable that is not a bitmap, and any null or recycled bitmap, draws nothing at
        // all, not even the background.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // A separate layer is needed so SRC_IN composites against the background alone,
                // not against whatever was already drawn beneath this view.
                int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                background.setBounds(0, 0, getWidth(), getHeight());
                background.draw(canvas);

                canvas.drawBitmap(bitmap, 0, 0, paint);
                // Restoring the layer composites the masked result back onto the view's canvas.
                canvas.restoreToCount(sc);
            }
        }
    }

    @Override
    public void setTheme(int theme) {
        // do nothing
    }


}
