/*
 * Paints white into the parts of its box that lie outside a downward-bulging half oval, leaving
 * the oval area transparent so that whatever is behind the view shows through a curved edge. The
 * arc is filled into an offscreen layer, then a white rectangle is blended over it with SRC_OUT,
 * which keeps white only where the arc is absent.
 */
package com.caltazo.subs.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义凹圆弧形View
 */
public class ConcaveArcView extends View {

    private Paint paint;
    private Path arcPath;
    private PorterDuffXfermode xfermode;
    private RectF arcRect;

    private int width;
    private int height;
    private int halfWidth;
    private int halfHeight;

    private Context context;

    public ConcaveArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConcaveArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        arcPath = new Path();

        // SRC_OUT keeps source pixels only where the destination is empty, which turns the filled
        // arc into a cut-out.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        halfWidth = w / 2;
        halfHeight = h / 2;

        //弧形左右各超出View 10像素
        arcRect = new RectF(-10, -height, width + 10, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The previous draw leaves SRC_OUT on the paint; clearing it first makes the layer and the
        // arc draw normally.
        paint.setXfermode(null);

        // An offscreen layer limits the later SRC_OUT blend to the arc drawn here, rather than to
        // whatever lies under the view.
        int saveCount = canvas.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);

        //绘制圆弧
        arcPath.reset();
        // Sweeping 0 to 180 degrees from the oval's right end runs through its bottom to its left
        // end; filling closes the path along y = 0, giving the lower half of an oval centred on
        // the top edge and reaching the bottom edge.
        arcPath.addArc(arcRect, 0, 180);
        canvas.drawPath(arcPath, paint);

        //设置混合模式
        paint.setXfermode(xfermode);

        //绘制图形
        canvas.drawRect(0, 0, width, height, paint);

        // Compositing the layer back leaves white only where the rectangle had no arc under it,
        // which is the two lower corners outside the curve.
        canvas.restoreToCount(saveCount);
    }
}
