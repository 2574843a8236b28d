/*
 * Reads circleColor from the layout attributes and, when it is nonzero, paints an anti-aliased
 * filled circle of that colour centred in the view and touching its shorter sides, then lets
 * ImageView draw the image over it.
 */
package com.caltazo.core.view.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import faceart.photo.editor.pro.face.camera.R;

public class MaterialImageView extends ImageView {
    private int radius = 0;
    private Paint paint;
    private int circleColor = 0;

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialImageView);
        circleColor = typedArray.getColor(R.styleable.MaterialImageView_circleColor, 0);
        init();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side: a 120 by 80 view gets radius 40.
        radius = Math.min(w, h) / 2;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first size change radius is 0, and a colour of 0, which is also the default
        // when the attribute is absent, skips the circle; drawing before super keeps it beneath
        // the image.
        if (radius > 0 && circleColor != 0) {
            paint.setColor(circleColor);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }
        super.onDraw(canvas);
    }
}
