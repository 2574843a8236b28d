/*
 * Shows a bitmap in a matrix-scaled image view and lets the user apply two kinds of rotation plus
 * mirroring. A free angle goes into the image matrix, with a zoom so the turned picture still
 * fills the fitted image box. Quarter turns and flips are animated on the view's own rotation and
 * scale properties. updateImageRect sets the fitted base matrix and box on layout, and rotateTo
 * always starts from that base. The animation listener keeps the busy flag and the accumulated
 * turn in step. getRotateBitmap replays the same state onto a new bitmap, and onDraw clips to the
 * box and overlays a dashed thirds grid.
 */
package com.caltazo.alter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

public class RotationView extends AppCompatImageView {

    /**
     * Free rotation angle in degrees, applied through the image matrix rather than the view and
     * replaced, not added to, by each rotateTo call.
     */
    private float rotateAngle;
    /**
     * Sum of quarter turns, kept as the view's rotation; it is never wrapped, so five right turns
     * leave 450.
     */
    private float totalRotation;
    private boolean flipH;
    private boolean flipV;
    /**
     * Target view scales for the quarter-turn fit, carrying a negative sign while the matching
     * flip is on.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Set by reset so the next onLayout rebuilds the base matrix even when the bounds did not
     * change.
     */
    private boolean needsRelayout;
    /**
     * True while a view animation runs; rotateBy and both flip methods return early while it is
     * set.
     */
    private boolean animating;
    private Paint gridPaint;
    /**
     * Reused by every onDraw call so drawing allocates no new path.
     */
    private Path gridPath = new Path();

    /**
     * Base matrix that centres and fits the bitmap in the view, and the bitmap's bounds mapped
     * through it in view-local pixels; updateImageRect assigns both together.
     */
    private Matrix imageMatrix;
    private RectF imageRect;

    public RotationView(Context context) {
        this(context, null);
    }

    public RotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only takes effect with the MATRIX scale type.
        this.setScaleType(ScaleType.MATRIX);

        gridPaint = new Paint();
        // Half-transparent white stroke, dashed 4 dp on and 1.2 dp off, used for the grid.
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DensityUtil.dpToPx(MyApplication.getAppContext(), 1f));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dpToPx(getContext(), 4), DensityUtil.dpToPx(getContext(), 1.2f)}, 0));
    }

    /**
     * Clears the view rotation and scale at once, without animation, then forces a relayout so
     * onLayout refits the image.
     */
    public void reset() {
        this.setRotation(0f);
        this.setScaleX(1f);
        this.setScaleY(1f);

        rotateAngle = 0f;
        totalRotation = 0f;

        scaleX = 1f;
        flipH = false;
        scaleY = 1f;
        flipV = false;

        needsRelayout = true;
        requestLayout();
    }

    /**
     * The matrix is rebuilt from the base each time, so angle is absolute: calling with 10 and
     * then 20 leaves 20 degrees, not 30. If there is no bitmap drawable or the view has no size
     * yet, nothing happens.
     */
    public void rotateTo(float angle) {
        if (imageMatrix == null) {
            updateImageRect();
        }

        if (imageMatrix == null) return;

        Matrix mat = new Matrix();
        mat.set(imageMatrix);
        mat.postRotate(angle, imageRect.centerX(), imageRect.centerY());
        // Zooms about the box centre by the factor that keeps the rotated picture covering the
        // unrotated box, e.g. about 1.414 at 45 degrees for a square.
        float ratio = computeFitScale(angle, imageRect.width(), imageRect.height());
        mat.postScale(ratio, ratio, imageRect.centerX(), imageRect.centerY());
        rotateAngle = angle;
        this.setImageMatrix(mat);
    }

    public void rotateRight() {
        rotateBy(90);
    }

    public void rotateLeft() {
        rotateBy(-90);
    }

    /**
     * The quarter turn is animated over 200 ms and stored at once in totalRotation. The scale
     * animation then refits the image for the new orientation.
     */
    private void rotateBy(int dAngle) {
        if (animating) return;
        if (imageRect == null) {
            updateImageRect();
        }

        if (imageRect == null) return;

        // Positive turns clockwise, as the view's rotation does, so rotateRight moves
        // totalRotation to 90.
        totalRotation += dAngle;
        this.animate().rotation(totalRotation).setDuration(200).setListener(animatorListener).start();

        // Quarter turn test: 90 gives 1, 270 gives 3 and -90 gives 1 after abs, while 0 and 180
        // give 0 and 2.
        if ((Math.abs((totalRotation % 360) / 90) == 1 || Math.abs((totalRotation % 360) / 90) == 3)) {
            // Quarter turn: scale the view so the rotated image fits into it
            if (imageRect.height() > imageRect.width()) {
                // Example: view 1000x800 with a fitted box of 1000x500; turned, the box needs 500
                // across and 1000 down, so min(1000/500, 800/1000) = 0.8.
                scaleX = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (flipH ? -1 : 1);
                scaleY = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (flipV ? -1 : 1);
            } else {
                scaleX = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (flipH ? -1 : 1);
                scaleY = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (flipV ? -1 : 1);
            }
        } else {
            // Upright or upside down the box already fits, so only the flip sign remains.
            scaleX = flipH ? -1f : 1f;
            scaleY = flipV ? -1f : 1f;
        }
        this.animate().scaleX(scaleX).scaleY(scaleY).setDuration(200).start();
    }

    /**
     * After a quarter turn the view's own axes are swapped, so a mirror across the screen's
     * horizontal direction has to negate the view's Y scale. At 90 degrees this toggles flipV
     * instead of flipH.
     */
    public void flipHorizontal() {
        if (animating) return;
        if ((Math.abs((totalRotation % 360) / 90) == 1 || Math.abs((totalRotation % 360) / 90) == 3)) {
            flipV = !flipV;
            scaleY = -scaleY;
            this.animate().scaleY(scaleY).setDuration(200).setListener(animatorListener).start();
        } else {
            flipH = !flipH;
            scaleX = -scaleX;
            this.animate().scaleX(scaleX).setDuration(200).setListener(animatorListener).start();
        }
    }

    /**
     * Mirror image of flipHorizontal: at a quarter turn it toggles flipH and negates the X scale.
     */
    public void flipVertical() {
        if (animating) return;
        if ((Math.abs((totalRotation % 360) / 90) == 1 || Math.abs((totalRotation % 360) / 90) == 3)) {
            flipH = !flipH;
            scaleX = -scaleX;
            this.animate().scaleX(scaleX).setDuration(200).setListener(animatorListener).start();
        } else {
            flipV = !flipV;
            scaleY = -scaleY;
            this.animate().scaleY(scaleY).setDuration(200).setListener(animatorListener).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds the base fit whenever the bounds change or reset asked for it.
        if (changed || needsRelayout) {
            needsRelayout = false;
            updateImageRect();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageRect != null) {
            // Clipping before the image is drawn hides any part pushed outside the fitted box by
            // rotation or zoom.
            canvas.clipRect(imageRect);
        }
        super.onDraw(canvas);

        if (imageRect != null) {
            // Two dashed horizontal and two dashed vertical lines at 33% and 66% of the box.
            gridPath.reset();
            gridPath.moveTo(imageRect.left, imageRect.top + imageRect.height() * .33f);
            gridPath.lineTo(imageRect.left + imageRect.width(), imageRect.top + imageRect.height() * .33f);

            gridPath.moveTo(imageRect.left, imageRect.top + imageRect.height() * .66f);
            gridPath.lineTo(imageRect.left + imageRect.width(), imageRect.top + imageRect.height() * .66f);

            gridPath.moveTo(imageRect.left + imageRect.width() * .33f, imageRect.top);
            gridPath.lineTo(imageRect.left + imageRect.width() * .33f, imageRect.top + imageRect.height());

            gridPath.moveTo(imageRect.left + imageRect.width() * .66f, imageRect.top);
            gridPath.lineTo(imageRect.left + imageRect.width() * .66f, imageRect.bottom);
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    /**
     * Fits the bitmap centred inside the view, keeping its aspect ratio. Example: a 2000x1000
     * bitmap in a 1000x800 view scales by 0.5 and gives the box 0,150 to 1000,650. The method
     * leaves both fields untouched when the drawable is not a bitmap or the view has zero size.
     */
    private void updateImageRect() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return;
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        if (bmp == null) return;
        int imageWidth = bmp.getWidth();
        int imageHeight = bmp.getHeight();

        Rect viewRect = getViewRect();
        if (viewRect.width() == 0 || viewRect.height() == 0) return;
        int viewWidth = viewRect.width();
        int viewHeight = viewRect.height();
        imageMatrix = new Matrix();
        imageMatrix.setRectToRect(new RectF(0f, 0f, imageWidth, imageHeight),
            new RectF(0f, 0f, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);

        imageRect = new RectF(0f, 0f, imageWidth, imageHeight);
        imageMatrix.mapRect(imageRect);

        setImageMatrix(imageMatrix);
    }

    /**
     * Only the width and height of this rect are used here; its origin is the view's position in
     * the window.
     */
    public Rect getViewRect() {
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        return new Rect(x, y, x + getWidth(), y + getHeight());
    }

    /**
     * Replays the free angle, fit zoom, flips and quarter turns onto a new ARGB_8888 bitmap.
     * Returns null without a bitmap drawable. Upright or half turns stay the source size, and
     * quarter turns come back with width and height swapped.
     */
    public Bitmap getRotateBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) return null;
        boolean isPortrait = true;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle, width / 2, height / 2);
        float factor = computeFitScale(rotateAngle, width, height);
        matrix.postScale(factor, factor, width / 2, height / 2);
        float scaleX = flipH ? -1f : 1f;
        float scaleY = flipV ? -1f : 1f;
        // Flip is applied in bitmap space before any quarter turn.
        matrix.postScale(scaleX, scaleY, width / 2, height / 2);
        if (totalRotation % 360 != 0) {
            if (Math.abs((totalRotation % 360) / 90) == 1 || Math.abs((totalRotation % 360) / 90) == 3) {
                isPortrait = false;
            }
        }
        // A 0 or 180 turn keeps the size, so it is folded into this single pass.
        if (isPortrait) {
            matrix.postRotate(totalRotation, width / 2, height / 2);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        final Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, matrix, paint);

        if (isPortrait)
            return ret;

        // Quarter turn: draw into a bitmap with swapped dimensions
        matrix = new Matrix();
        matrix.setRotate(totalRotation, width / 2, height / 2);
        // Example: 400x300 turned 90 about (200,150) spans x 50..350 and y -50..350; shifting by
        // (-50, 50) lands it exactly in the 300x400 target.
        matrix.postTranslate((height - width) / 2f, -(height - width) / 2f);
        final Bitmap ret1 = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(ret1);
        canvas.drawBitmap(ret, matrix, paint);
        return ret1;
    }

    public float getViewRotate() {
        return totalRotation;
    }

    // Scale that keeps the rotated image covering its original bounds
    public float computeFitScale(float rotation, float w, float h) {
        // Projects the diagonal onto the short side at the given angle; the sign of rotation is
        // ignored. The result depends only on the aspect ratio and the angle and is 1 at 0
        // degrees. Example: w=200, h=100, 10 degrees: diagonal 223.6, 90-26.57-10 = 53.43 degrees,
        // cos about 0.596, 223.6*0.596/100 is about 1.33.
        float fd = !(w > h) ? (float) (Math.sqrt(Math.pow(w, 2.0d) + Math.pow(h, 2.0d)) * Math.cos(Math.atan(h / w) - Math.toRadians(Math.abs(rotation)))) / w : (float) (Math.sqrt(Math.pow(w, 2.0d) + Math.pow(h, 2.0d)) * Math.cos((Math.toRadians(90.0d) - Math.atan(h / w)) - Math.toRadians(Math.abs(rotation)))) / h;
        return fd;
    }

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // Keeps totalRotation equal to the rotation the view actually ended on.
            totalRotation = RotationView.this.getRotation();
        }
    };

    /**
     * True when any free angle, quarter-turn total that is not a whole turn, or flip is present.
     */
    public boolean isTransformed() {
        return (rotateAngle % 360) != 0 || (totalRotation % 360) != 0 || flipH || flipV;
    }

    public float getRotate() {
        return rotateAngle;
    }

    public boolean isHorizontallyFlipped() {
        return flipH;
    }

    public boolean isVerticallyFlipped() {
        return flipV;
    }
}
