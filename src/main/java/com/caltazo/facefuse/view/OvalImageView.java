/*
 * Draws its drawable as a circle filling the view's top-left square, whose side is the smaller of
 * width and height, with an optional ring in the stroke color. Bitmap and color drawables are
 * turned into a bitmap shader that is cached until the bitmap changes. Any other drawable falls
 * back to normal ImageView drawing.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView
 */
public class OvalImageView extends ImageView {
    private BitmapShader shader;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    private int strokeColor = 0xFFFFFFFF;
    private float strokeWidth = 0;
    private Bitmap lastBitmap;

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.toBitmap(this.getDrawable());
        if (bitmap != null) {
            float increase = Math.min(getWidth(), getHeight());
            // Bitmap equality here is by identity, so a ColorDrawable, which yields a new bitmap
            // on each draw, rebuilds the shader every time. The scale is set again on every draw,
            // so size changes are followed.
            if (shader == null || !bitmap.equals(lastBitmap)) {
                lastBitmap = bitmap;
                shader = new BitmapShader(lastBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            if (shader != null) {
                // Width and height are scaled separately, so the bitmap is stretched to fill the
                // square. For example, a 100x50 bitmap in a 200x300 view gets factors 2 and 4,
                // fills 200x200, and is drawn as a circle of radius 100 at (100, 100).
                matrix.setScale(increase / bitmap.getWidth(), increase / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            float radius = increase / 2;
            // With a stroke, a full circle in the stroke color is drawn first. The image circle is
            // drawn on top with a radius strokeWidth smaller, leaving a ring of that width.
            if (strokeWidth != 0) {
                Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setColor(strokeColor);
                canvas.drawCircle(radius, radius, radius, strokePaint);
                canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
            } else {
                canvas.drawCircle(radius, radius, radius, paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // The bitmap takes the drawable's current bounds as its size. createBitmap rejects a
            // zero width or height, so the bounds must be non-empty here.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setStrokeColot(int color) {
        this.strokeColor = color;
    }
}
