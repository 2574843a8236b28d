/*
 * Draws a preview of a collage template: the template's shapes are scaled into a rectangle of the
 * chosen aspect ratio, centered in the view, and drawn as a stroke. A second layer fills and
 * strokes the shapes, then paints the fit rectangle in SRC_OUT mode, so the paint color shows only
 * around the shapes inside that rectangle. Layout passes the view's window rectangle to setBounds,
 * which computes fitRect and pathBounds and rebuilds the path. setType and setTemplate store their
 * value and recompute only after that first layout, so they may be called earlier. The laidOut
 * flag gates both drawing and recomputation.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.meltador.appliances.DensityUtil;
import com.caltazo.pasteup.bean.AspectRatio;
import com.caltazo.pasteup.bean.PolygonList;

import unnamed.PathBuilder;

public class CollagePreviewView extends View {

    /**
     * Rectangle from the last layout; only its width and height feed the fitting, so its window
     * origin does not affect where things are drawn.
     */
    private RectF viewBounds;
    /**
     * The fit rectangle pulled in by half a stroke on any side touching the view edge; its
     * left/top are the canvas translation for the path and its width/height the size each shape is
     * built at.
     */
    private RectF pathBounds; // path的bounds
    /**
     * Largest rectangle of the collage ratio centered in the view, in view-local coordinates; it
     * is the area painted by clearPaint.
     */
    private RectF fitRect;

    private Paint strokePaint; // 画边框
    private Paint fillPaint; // 画填充
    private Paint clearPaint; // 清除形状以外的内容

    private Path clipPath;
    private boolean laidOut;

    private AspectRatio collageType = AspectRatio.Presets.RATIO_1_1;
    private PolygonList template;

    /**
     * Computed during field initialization, after the superclass constructor has run, so
     * getContext() is already available; it is an int, so halving it below truncates.
     */
    private final int strokeWidth = DensityUtil.dpToPx(getContext(), 2.0F);

    public CollagePreviewView(Context context) {
        this(context, null);
    }

    public CollagePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        laidOut = false;

        initPaints();
    }

    private void initPaints() {
        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(srcOutMode);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStyle(Paint.Style.FILL);

        clipPath = new Path();

        pathBounds = new RectF();
        fitRect = new RectF();

    }

    /**
     * 一层描边
     * 一层填充
     * 一层清除
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (laidOut) {
            // 画边框
            canvas.save();
            // Shapes are built with their origin at 0,0, so the canvas is shifted to the corner of
            // pathBounds before drawing.
            canvas.translate(pathBounds.left, pathBounds.top);
            canvas.drawPath(clipPath, strokePaint);
            canvas.restore();

            // 画形状色
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // The offscreen layer opened just above isolates this pass: shapes are filled and
            // stroked into it, then clearPaint's SRC_OUT keeps its color only where the layer is
            // still empty. The result is colored around the shapes and transparent inside them;
            // restoreToCount then composites the layer onto the canvas.
            int save2 = canvas.save();
            canvas.translate(pathBounds.left, pathBounds.top);
            canvas.drawPath(clipPath, fillPaint);
            canvas.drawPath(clipPath, strokePaint);
            canvas.restoreToCount(save2);
            // Drawn after the translation is undone, because fitRect is already in view-local
            // coordinates.
            canvas.drawRect(fitRect, clearPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the layout actually moved or resized; setBounds also skips an
        // identical rectangle.
        if (changed) {
            setBounds(getRectInWindow(this));
        }
    }

    /**
     * Rectangle at the view's window position with the view's size; e.g. a 300x200 view at window
     * (40,100) gives (40,100,340,300).
     */
    public static RectF getRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int startX = location[0];
        int startY = location[1];
        return new RectF(startX, startY, startX + view.getWidth(), startY + view.getHeight());
    }

    private void setBounds(RectF bounds) {
        // Before the first layout viewBounds is null, but laidOut is false then, so equals is
        // never reached on null.
        if (laidOut && viewBounds.equals(bounds)) {
            return;
        }
        laidOut = true;

        viewBounds = bounds;

        computeFitRects(viewBounds);

        rebuildPath();
    }

    public void setType(AspectRatio aspectRatio) {
        this.collageType = aspectRatio;
        if (!laidOut) {
            return;
        }
        computeFitRects(viewBounds);
        rebuildPath();
    }

    public void setTemplate(PolygonList template) {
        this.template = template;
        if (!laidOut) {
            return;
        }
        rebuildPath();
    }

    /**
     * Only the stroke and outer color change; the shape fill stays white.
     */
    public void setColor(int color) {
        this.strokePaint.setColor(color);
        this.clearPaint.setColor(color);
        if (laidOut) {
            requestLayout();
            invalidate();
        }
    }

    private void computeFitRects(RectF viewBounds) {
        float boundsWidth = viewBounds.width();
        float boundsHeight = viewBounds.height();
        // Example: a 400x300 view (ratio 1.33) with ratio 1.0 takes the first branch, so tempW =
        // 300, wOffset = 50 and fitRect = (50,0,350,300).
        float viewAspectRatio = boundsWidth / boundsHeight;

        float fitter = collageType.ratio;
        if (viewAspectRatio >= fitter) {
            float tempW = boundsHeight * fitter;
            float wOffset = (boundsWidth - tempW) / 2;
            fitRect.set(wOffset, 0, wOffset + tempW, boundsHeight);
        } else {
            float tempH = boundsWidth / fitter;
            float hOffset = (boundsHeight - tempH) / 2;
            fitRect.set(0, hOffset, boundsWidth, hOffset + tempH);
        }

        // bounds的校正,由于存在描边，贴边的一侧要收缩strokeWidth/2
        float l = fitRect.left;
        float t = fitRect.top;
        float r = fitRect.right;
        float b = fitRect.bottom;
        // Continuing the example with a 6px stroke: top 0 becomes 3 and bottom 300 becomes 297, so
        // pathBounds = (50,3,350,297) and the stroke is not cut off at the view edges.
        if (l == 0) {
            l = l + strokeWidth / 2;
        }
        if (t == 0) {
            t = t + strokeWidth / 2;
        }
        if (r == viewBounds.width()) {
            r = r - strokeWidth / 2;
        }
        if (b == viewBounds.height()) {
            b = b - strokeWidth / 2;
        }
        pathBounds.set(l, t, r, b);
    }

    /**
     * @see CollagePreviewView#template
     */
    private void rebuildPath() {
        // With a null template the path stays empty, so no outline is drawn and the whole fitRect
        // is painted in the outer color.
        clipPath.reset();
        if (template != null) {
            int size = template.size();
            for (int i = 0; i < size; i++) {
                Path temp = PathBuilder.buildPath(template.getShape(i), pathBounds.width(), pathBounds.height(), 0, 0);
                clipPath.addPath(temp);
            }
        }
        requestLayout();
        invalidate();
    }

    private static final Xfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
}
