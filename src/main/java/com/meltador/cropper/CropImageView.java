/*
 * Lets the user mark a rectangle on a FIT_CENTER-scaled bitmap and cuts that rectangle out of the
 * bitmap. The window is kept in the four shared Edge constants. resetWindow fills them from
 * bitmapRect, the on-screen image bounds, whenever the bitmap, the layout or the ratio settings
 * change. onTouchEvent decides on ACTION_DOWN what is being dragged, then passes each move delta
 * to moveWindow, dragFixed or moveEdge, which clamp it to bitmapRect. onDraw and getCroppedImage
 * only read the Edges. Because the Edges are enum singletons, every instance of this view shares
 * one window.
 */
package com.meltador.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.meltador.cropper.cropwindow.edge.Edge;

/**
 * Shows a bitmap fitted in the view with a crop window over it. The window's sides (and corners)
 * are dragged, or the whole window inside; with a fixed aspect ratio it keeps its shape.
 * getCroppedImage cuts the window out of the bitmap at full resolution.
 */
public class CropImageView extends ImageView {
    protected Paint surroundingAreaPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();
    /**
     * Where the bitmap is drawn, in view coordinates with padding included. resetWindow sets it;
     * it bounds every drag and is the origin for mapping the window back to bitmap pixels.
     */
    private final RectF bitmapRect = new RectF();
    /**
     * Reach in pixels (24 dp) within which a touch grabs a side; minSize is the smallest width or
     * height (40 dp) that a drag may leave.
     */
    private final float touchRadius;
    private final float minSize;
    private Bitmap bitmap;
    /** 0 = no guidelines, 1 = while touching, 2 = always. */
    private int guidelines = 1;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * The grabbed vertical side (LEFT or RIGHT); dragY holds the grabbed horizontal side. Near a
     * corner both are set, and both are null when the touch missed the sides.
     */
    private Edge dragX;
    private Edge dragY;
    private boolean dragWindow;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        setScaleType(ScaleType.FIT_CENTER);
        surroundingAreaPaint.setColor(0xB0000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(0x88FFFFFF);
        guidelinePaint.setStrokeWidth(density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Before the first layout resetWindow returns early because the width is 0; onLayout then
        // places the window.
        resetWindow();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (fixedAspectRatio) resetWindow();
    }

    /** The part of the bitmap under the crop window, in bitmap pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || bitmapRect.width() <= 0) return bitmap;
        // View-to-bitmap factor. For example, a 2000-pixel-wide bitmap shown 500 wide gives 4, so
        // a window 50 px right of bitmapRect.left starts at bitmap x 200.
        float scale = bitmap.getWidth() / bitmapRect.width();
        int x = Math.max(0, Math.round((Edge.LEFT.getCoordinate() - bitmapRect.left) * scale));
        int y = Math.max(0, Math.round((Edge.TOP.getCoordinate() - bitmapRect.top) * scale));
        // Width and height are cut to what is left of the bitmap past x and y, then kept at least
        // 1 so createBitmap gets a valid size.
        int w = Math.min(bitmap.getWidth() - x, Math.round((Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round((Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) * scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) resetWindow();
    }

    /** Whole image, or the largest centred window of the fixed ratio. */
    private void resetWindow() {
        Drawable d = getDrawable();
        // With no drawable, or before layout, the current window is kept; a later call from
        // onLayout or setImageBitmap sets it.
        if (d == null || getWidth() == 0) return;
        bitmapRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix maps drawable pixels into the content area, and ImageView draws that
        // area shifted by the padding, so the padding is added to get view coordinates.
        getImageMatrix().mapRect(bitmapRect);
        bitmapRect.offset(getPaddingLeft(), getPaddingTop());
        RectF w = new RectF(bitmapRect);
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // The longer dimension is trimmed equally on both sides. For example, an 800x400 image
            // rect with ratio 1 is wider (2 > 1), so each side moves in by (800 - 400) / 2 = 200,
            // leaving a centred 400x400 window.
            if (w.width() / w.height() > ratio) w.inset((w.width() - w.height() * ratio) / 2, 0);
            else w.inset(0, (w.height() - w.width() / ratio) / 2);
        }
        Edge.LEFT.setCoordinate(w.left);
        Edge.TOP.setCoordinate(w.top);
        Edge.RIGHT.setCoordinate(w.right);
        Edge.BOTTOM.setCoordinate(w.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        drawSurroundingArea(canvas);
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        if (guidelines == 2 || (guidelines == 1 && (dragWindow || dragX != null || dragY != null))) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, guidelinePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, guidelinePaint);
            }
        }
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    /** Shades the image outside the crop window. */
    protected void drawSurroundingArea(Canvas canvas) {
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        // The top and bottom bands span the full image width, while the side bands cover only the
        // window's height, so no area is shaded twice.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, surroundingAreaPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, surroundingAreaPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, surroundingAreaPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, surroundingAreaPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each call tests one pair of sides against one coordinate, and only when the
                // other coordinate lies within touchRadius of the window's extent. Near a corner
                // both calls hit, so two sides move together.
                dragX = nearest(x, y, Edge.LEFT, Edge.RIGHT, Edge.TOP, Edge.BOTTOM);
                dragY = nearest(y, x, Edge.TOP, Edge.BOTTOM, Edge.LEFT, Edge.RIGHT);
                dragWindow = dragX == null && dragY == null && x > Edge.LEFT.getCoordinate()
                        && x < Edge.RIGHT.getCoordinate() && y > Edge.TOP.getCoordinate() && y < Edge.BOTTOM.getCoordinate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragWindow) moveWindow(x - lastX, y - lastY);
                else if (fixedAspectRatio) dragFixed(x - lastX, y - lastY);
                else {
                    if (dragX != null) moveEdge(dragX, x - lastX, bitmapRect.left, bitmapRect.right, Edge.LEFT, Edge.RIGHT);
                    if (dragY != null) moveEdge(dragY, y - lastY, bitmapRect.top, bitmapRect.bottom, Edge.TOP, Edge.BOTTOM);
                }
                break;
            default:
                dragX = dragY = null;
                dragWindow = false;
        }
        // Stored for every event, including ACTION_DOWN, so the first move's delta is measured
        // from the down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The edge of the pair (lo, hi) within touch reach of pos, if the cross position is beside the window. */
    private Edge nearest(float pos, float cross, Edge lo, Edge hi, Edge crossLo, Edge crossHi) {
        if (cross < crossLo.getCoordinate() - touchRadius || cross > crossHi.getCoordinate() + touchRadius) return null;
        float dLo = Math.abs(pos - lo.getCoordinate()), dHi = Math.abs(pos - hi.getCoordinate());
        if (Math.min(dLo, dHi) > touchRadius) return null;
        // The closer side wins, and LEFT or TOP wins a tie. For example, with sides at 100 and 300
        // and touchRadius 48, pos 130 is 30 away and gets the low side; pos 250 is 50 and 150 away
        // and gets null.
        return dLo <= dHi ? lo : hi;
    }

    private void moveEdge(Edge edge, float delta, float min, float max, Edge lo, Edge hi) {
        float c = edge.getCoordinate() + delta;
        // A low side stays between the image start and minSize before the high side; a high side
        // stays between minSize after the low side and the image end.
        if (edge == lo) c = Math.max(min, Math.min(c, hi.getCoordinate() - minSize));
        else c = Math.min(max, Math.max(c, lo.getCoordinate() + minSize));
        edge.setCoordinate(c);
    }

    private void moveWindow(float dx, float dy) {
        // Each delta is clamped so no side leaves bitmapRect; for example, LEFT 10 px inside the
        // image with dx -30 gives -10. All four edges then move by the same amount, so the size is
        // kept.
        dx = Math.max(bitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(dx, bitmapRect.right - Edge.RIGHT.getCoordinate()));
        dy = Math.max(bitmapRect.top - Edge.TOP.getCoordinate(), Math.min(dy, bitmapRect.bottom - Edge.BOTTOM.getCoordinate()));
        for (Edge e : Edge.values()) {
            e.setCoordinate(e.getCoordinate() + (e == Edge.LEFT || e == Edge.RIGHT ? dx : dy));
        }
    }

    /** Resizes from the corner opposite the dragged sides, keeping aspectX:aspectY. */
    private void dragFixed(float dx, float dy) {
        float ratio = (float) aspectX / aspectY;
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        boolean growLeft = dragX == Edge.LEFT, growUp = dragY == Edge.TOP;
        float w;
        // The new width comes from the dragged vertical side or, when only a horizontal side is
        // grabbed, from the new height times the ratio; with neither grabbed, nothing changes.
        if (dragX != null) w = (r - l) + (growLeft ? -dx : dx);
        else if (dragY != null) w = ((b - t) + (growUp ? -dy : dy)) * ratio;
        else return;
        float availW = growLeft ? r - bitmapRect.left : bitmapRect.right - l;
        float availH = growUp ? b - bitmapRect.top : bitmapRect.bottom - t;
        // The width is limited by the room on both axes (height room converted by the ratio) and
        // kept at least minSize. For example, with ratio 4:3, window 100..300 x 100..250, image
        // 0..500 x 0..400 and RIGHT dragged by +60: w = 260 and the limits are 400 and 300 * 4/3 =
        // 400, so RIGHT goes to 360 and BOTTOM to 100 + 195 = 295.
        w = Math.max(minSize, Math.min(w, Math.min(availW, availH * ratio)));
        if (growLeft) Edge.LEFT.setCoordinate(r - w);
        else Edge.RIGHT.setCoordinate(l + w);
        if (growUp) Edge.TOP.setCoordinate(b - w / ratio);
        else Edge.BOTTOM.setCoordinate(t + w / ratio);
    }
}
