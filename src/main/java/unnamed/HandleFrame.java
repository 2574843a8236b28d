/*
 * Base for overlay items that draw their own content and, when handles are shown, a rectangular
 * outline plus a set of control icons around it. The icons and the stroke paint are created once
 * in the constructor; the rotate-left, rotate-right and flip icons are the label bitmap turned by
 * -90, 90 and 180 degrees. draw shifts item coordinates into viewport-relative ones by subtracting
 * the viewport's left and top, draws the subclass content under rotation and scale about the
 * item's center, then draws the outline and icons under rotation only. Handle positions and which
 * optional icons appear come from getters such as getDragRect and isFlipVisible.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

public abstract class HandleFrame extends BaseOverlayItem {

    private Paint strokePaint;
    private Drawable dragDrawable;
    private Drawable deleteDrawable;
    private Drawable transparencyDrawable;
    private Drawable symmetryDrawable;
    private Drawable rotateLeftDrawable;
    private Drawable rotateRightDrawable;
    private Drawable labelDrawable;
    private Drawable flipDrawable;
    /**
     * Reused by every draw call for the outline between the delete and drag handles, so drawing
     * allocates no new rectangle.
     */
    private RectF handleRect = new RectF();
    private Path outlinePath;
    /**
     * Updated on each draw to the item bounds in viewport coordinates, so subclasses can read it
     * inside drawContent.
     */
    protected RectF outlineRect;
    private Resources resources;
    private Bitmap labelBitmap;

    public HandleFrame() {
        super();
        // initDrawables calls the overridable create methods from the constructor, so subclass
        // overrides run before the subclass's own fields are initialized and must not rely on
        // them.
        initDrawables();
    }


    private void initDrawables() {
        dragDrawable = createDragDrawable();
        deleteDrawable = createDeleteDrawable();
        // The label drawable has to be created before the rotated ones, because those three read
        // labelBitmap and fall back to the launcher icon when it is still null.
        labelDrawable = createLabelDrawable();
        rotateLeftDrawable = createRotateLeftDrawable();
        rotateRightDrawable = createRotateRightDrawable();
        flipDrawable = createFlipDrawable();
        transparencyDrawable = createTransparencyDrawable();
        symmetryDrawable = createSymmetryDrawable();
        strokePaint = createStrokePaint();
        outlinePath = new Path();
        outlineRect = new RectF();
    }




    /**
     * Resources are looked up once from the application and cached; every drawable loader goes
     * through this method.
     */
    public synchronized Resources getResources2() {
        if (this.resources == null) {
            this.resources = MyApplication.getInstance().getResources();
        }

        return this.resources;
    }

    private Drawable createLabelDrawable() {
        labelBitmap = BitmapFactory.decodeResource(getResources2(), R.drawable.icon_frame_icon_label);
        return new BitmapDrawable(getResources2(), labelBitmap);
    }

    private Drawable createRotateLeftDrawable() {
        // BitmapFactory.decodeResource returns null when the image cannot be decoded; in that case
        // the launcher icon stands in for the rotated label.
        if(labelBitmap==null){
            return getResources2().getDrawable(R.mipmap.ic_launcher);
        }
        Matrix matrix = new Matrix();
        // The pivot is the bitmap center with integer division, so a 48 by 48 label turns about
        // (24, 24); the new bitmap is cut from the full source area with this matrix applied.
        matrix.setRotate(-90, labelBitmap.getWidth() / 2, labelBitmap.getHeight() / 2);
        Bitmap rotateLeftBitmap = Bitmap.createBitmap(labelBitmap, 0, 0, labelBitmap.getWidth(), labelBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources2(), rotateLeftBitmap);
    }

    private Drawable createRotateRightDrawable() {

        if(labelBitmap==null){
            return getResources2().getDrawable(R.mipmap.ic_launcher);
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(90, labelBitmap.getWidth() / 2, labelBitmap.getHeight() / 2);
        Bitmap rotateLeftBitmap = Bitmap.createBitmap(labelBitmap, 0, 0, labelBitmap.getWidth(), labelBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources2(), rotateLeftBitmap);
    }

    private Drawable createFlipDrawable() {

        if(labelBitmap==null){
            return getResources2().getDrawable(R.mipmap.ic_launcher);
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(180, labelBitmap.getWidth() / 2, labelBitmap.getHeight() / 2);
        Bitmap rotateLeftBitmap = Bitmap.createBitmap(labelBitmap, 0, 0, labelBitmap.getWidth(), labelBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources2(), rotateLeftBitmap);
    }

    protected Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // ARGB value: white with an alpha of 0xcc, so the outline is drawn partly transparent.
        paint.setColor(0xccffffff);
        // The stroke width is given in dp and converted to pixels, so the outline has the same
        // physical thickness on screens of different density.
        paint.setStrokeWidth(DensityUtil.dpToPx(MyApplication.getInstance(), 1.33f));
        return paint;
    }


    /**
     * The protected create methods are hooks that subclasses may override to supply other icons or
     * a different outline paint.
     */
    protected Drawable createDragDrawable() {
        return getResources2().getDrawable(R.drawable.icon_frame_drag);
    }

    protected Drawable createDeleteDrawable() {
        return getResources2().getDrawable(R.drawable.icon_frame_delete);
    }

    protected Drawable createTransparencyDrawable() {
        return getResources2().getDrawable(R.drawable.icon_frame_transparency);
    }

    protected Drawable createSymmetryDrawable() {
        return getResources2().getDrawable(R.drawable.icon_frame_symmetry);
    }

    public void draw(Canvas canvas, Rect viewport, RectF localFrame, boolean showHandles) {
        if (showHandles) {
            RectF itemRect = getItemBounds();
            // Worked example: item bounds left 300 and top 200 with viewport left 100 and top 50
            // give an outline rect with left 200 and top 150.
            outlineRect.left = itemRect.left - viewport.left;
            outlineRect.top = itemRect.top - viewport.top;
            outlineRect.right = itemRect.right - viewport.left;
            outlineRect.bottom = itemRect.bottom - viewport.top;
            // Saving here and restoring to this count keeps the clip, rotation and scale used for
            // the content from affecting the handle drawing that follows.
            int count = canvas.save();
            if (localFrame != null) {
                canvas.clipRect(localFrame);
            }
            // Rotation comes before scale, both about the outline center, so the content is scaled
            // in its own rotated frame.
            canvas.rotate(getRotation(), outlineRect.centerX(), outlineRect.centerY());
            canvas.scale(getScaleX(), getScaleY(), outlineRect.centerX(), outlineRect.centerY());

            drawContent(canvas, viewport, localFrame, showHandles);
            canvas.restoreToCount(count);

            // Handle rects are in the same space as the item bounds; each is shifted by the
            // viewport offset below before use.
            RectF r1 = getDragRect();
            RectF r2 = getDeleteRect();
            RectF r3 = getTransparencyRect();
            RectF r4 = getSymmetryRect();
            RectF r5 = getRotateLeftRect();
            RectF r6 = getRotateRightRect();
            RectF r7 = getLabelRect();
            RectF r8 = getFlipRect();

            int count2 = canvas.save();
            if (localFrame != null) {
                canvas.clipRect(localFrame);
            }

            // The second pass applies rotation but no scale, so the outline and icons are drawn
            // without the item's scale factor.
            canvas.rotate(getRotation(), outlineRect.centerX(), outlineRect.centerY());
            // The outline runs between the centers of the delete and drag handles.
            handleRect.set(r2.centerX() - viewport.left, r2.centerY() - viewport.top,
                    r1.centerX() - viewport.left, r1.centerY() - viewport.top);
            drawOutline(canvas, handleRect);

            // The int casts truncate toward zero, so a shifted left edge of 12.7 becomes 12.
            dragDrawable.setBounds(
                    (int) (r1.left - viewport.left),
                    (int) (r1.top - viewport.top),
                    (int) (r1.right - viewport.left),
                    (int) (r1.bottom - viewport.top));
            dragDrawable.draw(canvas);

            deleteDrawable.setBounds(
                    (int) (r2.left - viewport.left),
                    (int) (r2.top - viewport.top),
                    (int) (r2.right - viewport.left),
                    (int) (r2.bottom - viewport.top));
            deleteDrawable.draw(canvas);

            // Drag and delete icons are always drawn; each of the six optional icons appears only
            // when its visibility check returns true.
            if (isTransparencyVisible()) {
                transparencyDrawable.setBounds(
                        (int) (r3.left - viewport.left),
                        (int) (r3.top - viewport.top),
                        (int) (r3.right - viewport.left),
                        (int) (r3.bottom - viewport.top));
                transparencyDrawable.draw(canvas);
            }

            if (isSymmetryVisible()) {
                symmetryDrawable.setBounds(
                        (int) (r4.left - viewport.left),
                        (int) (r4.top - viewport.top),
                        (int) (r4.right - viewport.left),
                        (int) (r4.bottom - viewport.top));
                symmetryDrawable.draw(canvas);
            }

            if (isRotateLeftVisible()) {
                rotateLeftDrawable.setBounds(
                        (int) (r5.left - viewport.left),
                        (int) (r5.top - viewport.top),
                        (int) (r5.right - viewport.left),
                        (int) (r5.bottom - viewport.top));
                rotateLeftDrawable.draw(canvas);
            }

            if (isRotateRightVisible()) {
                rotateRightDrawable.setBounds(
                        (int) (r6.left - viewport.left),
                        (int) (r6.top - viewport.top),
                        (int) (r6.right - viewport.left),
                        (int) (r6.bottom - viewport.top));
                rotateRightDrawable.draw(canvas);
            }

            if (isLabelVisible()) {
                labelDrawable.setBounds(
                        (int) (r7.left - viewport.left),
                        (int) (r7.top - viewport.top),
                        (int) (r7.right - viewport.left),
                        (int) (r7.bottom - viewport.top));
                labelDrawable.draw(canvas);
            }

            if (isFlipVisible()) {
                flipDrawable.setBounds(
                        (int) (r8.left - viewport.left),
                        (int) (r8.top - viewport.top),
                        (int) (r8.right - viewport.left),
                        (int) (r8.bottom - viewport.top));
                flipDrawable.draw(canvas);
            }

            // Restoring to count2 removes this pass's clip and rotation from the canvas before
            // draw returns.
            canvas.restoreToCount(count2);

        } else {
            // In this branch the clip is applied before save, so it remains in effect on the
            // canvas after draw returns.
            if (localFrame != null) {
                canvas.clipRect(localFrame);
            }
            RectF itemRect = getItemBounds();
            outlineRect.left = itemRect.left - viewport.left;
            outlineRect.top = itemRect.top - viewport.top;
            outlineRect.right = itemRect.right - viewport.left;
            outlineRect.bottom = itemRect.bottom - viewport.top;
            // Same rotate-then-scale transform as the handle branch, so content looks identical
            // whether or not handles are shown.
            int count = canvas.save();
            canvas.rotate(getRotation(), outlineRect.centerX(), outlineRect.centerY());
            canvas.scale(getScaleX(), getScaleY(), outlineRect.centerX(), outlineRect.centerY());
            drawContent(canvas, viewport, localFrame, showHandles);
            canvas.restoreToCount(count);
        }
    }

    /**
     * The parameter hides the outlineRect field; draw passes handleRect here, and the path is
     * rebuilt from its four corners each call by reusing outlinePath.
     */
    protected void drawOutline(Canvas canvas, RectF outlineRect) {
        outlinePath.reset();
        outlinePath.moveTo(outlineRect.left, outlineRect.top);
        outlinePath.lineTo(outlineRect.right, outlineRect.top);
        outlinePath.lineTo(outlineRect.right, outlineRect.bottom);
        outlinePath.lineTo(outlineRect.left, outlineRect.bottom);
        outlinePath.lineTo(outlineRect.left, outlineRect.top);
        outlinePath.close();
        canvas.drawPath(outlinePath, strokePaint);
    }


    /**
     * Called inside a canvas that is already rotated and scaled about the item center, with
     * coordinates relative to the viewport.
     */
    protected abstract void drawContent(Canvas canvas, Rect viewport, RectF localFrame, boolean showHandles);

}
