/*
 * Displays one image inside a collage cell and lets the user pan, pinch and rotate it through
 * TouchGestureHandler callbacks. The bitmap is drawn through a cached draw matrix and then masked
 * to the cell's Path with a DST_IN paint inside an offscreen layer. The draw matrix is normally
 * the product built by getTotalMatrix from four stages: fitMatrix scales the bitmap to cover
 * defaultRect, transformMatrix holds rotations and mirrors about defaultRect's centre,
 * gestureMatrix holds pans and zooms, and offsetMatrix shifts between currentRect and defaultRect.
 * After changing a stage, callers must run setDrawMatrix(getTotalMatrix()) so the cache and the
 * screen stay in step; setAnimationImageMatrix instead eases the cache toward a target, and onDraw
 * advances it frame by frame. Nothing is drawn until a live bitmap has set the initialized flag,
 * which onDraw and most gesture callbacks check first.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.meltador.appliances.TouchGestureHandler;
import com.meltador.appliances.MatrixAnimation;
import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.pasteup.bean.ControlPoint;
import com.caltazo.pasteup.bean.CropPolygon;
import com.caltazo.pasteup.bean.FloatPoint;

import unnamed.DensityUtil;

public class CollageView extends View implements TouchGestureHandler.TouchCallback {

    /**
     * Shared by every instance: it keeps layer pixels only where the path is painted, so the
     * bitmap is clipped to the cell shape.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Stroke width of borderPaint, also subtracted from the cell size in layoutInRect.
     */
    private static final int borderWidth = DensityUtil.dpToPx(4.0F);

    private Bitmap sourceBitmap;
    private MediaBean mediaBean;
    private Matrix fitMatrix; // 初始化位置更新矩阵
    private Matrix transformMatrix; // 旋转翻转更新矩阵
    private Matrix gestureMatrix; // 移动缩放更新矩阵
    private Matrix offsetMatrix; // 两图片位置不一致更新矩阵
    private Matrix totalMatrix; // 最终矩阵
    private Matrix drawMatrix; // 绘制中间矩阵
    private RectF mappedRect;
    private RectF currentRect; // 当前绘制相对模板的位置
    private RectF bitmapRect;
    private RectF defaultRect; // 图片初始打开后默认的位置与大小
    private Paint contentPaint; // 绘制路径遮罩时采用的画笔,按PorterDuff DST_IN模式绘制
    private Paint bitmapPaint; // 绘制图片时采用的画笔
    private Paint borderPaint; // 绘制边框时采用的画笔
    private RectF pathBounds;
    private Path path;
    private Region pathRegion;
    private CropPolygon collage;
    private ControlPoint collageState;

    private boolean initialized = false;
    private boolean touching = false;
    private boolean inChange = false;
    private boolean animating = false;
    private boolean scaling = false;
    private boolean rotating = false;

    private float translateX = 0;
    private float translateY = 0;
    private float contentScaleX = 1;
    private float contentScaleY = 1;
    private float centerX = 0;
    private float centerY = 0;

    private int rotationDegree;
    private boolean flippedX;
    private boolean flippedY;
    private MatrixAnimation animation = null;
    private Transformation transformation = null;

    /**
     * initDrawing must run first because layoutInRect writes into currentRect and offsetMatrix,
     * which it allocates. defaultRect must also be assigned before layoutInRect, since the offset
     * is measured from it.
     */
    public CollageView(Context context, RectF defaultRect, Path path, RectF displayRect, RectF canvasRect, CropPolygon collage,
                       ControlPoint collageState) {
        super(context);
        initDrawing();
        this.defaultRect = defaultRect;
        this.pathBounds = new RectF();
        this.pathRegion = new Region();
        this.path = path;
        this.path.computeBounds(pathBounds, false);
        // The region is clipped to the path bounds cast to int, so fractional edges are truncated;
        // bounds of 10.7 become 10.
        pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        this.collage = collage;
        this.collageState = collageState;
        layoutInRect(displayRect, canvasRect);
    }

    /**
     * Allocates every matrix, rect and paint once so later calls only reset or set them in place.
     * The hardware layer is only requested when the view is already accelerated.
     */
    public void initDrawing() {
        // 硬件加速可用时使用硬件图层
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        this.fitMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.gestureMatrix = new Matrix();
        this.offsetMatrix = new Matrix();
        this.totalMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.mappedRect = new RectF();
        this.currentRect = new RectF();
        this.bitmapRect = new RectF();

        this.contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.contentPaint.setXfermode(dstInXfermode);

        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint.setStyle(Paint.Style.FILL);
        this.bitmapPaint.setColor(-1);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(0xFFFF6671);
        this.borderPaint.setStrokeWidth(borderWidth);

        this.invalidate();
    }

    /**
     * Full reset: every stage starts from identity, the bitmap is refit to defaultRect, and the
     * saved ControlPoint state is replayed. currentRect is not recomputed here, so it keeps the
     * value from the last layoutInRect.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            // 设置isInit及初始调整图片位置为中心
            this.setIsInit(true);
            this.resetAllMatrices();
            // Must follow resetAllMatrices, which cleared offsetMatrix; it restores the same shift
            // layoutInRect would compute.
            this.offsetMatrix.postTranslate(defaultRect.left - currentRect.left, defaultRect.top - currentRect.top);
            this.fitBitmap();
            this.applyCollageState();
            this.setDrawMatrix(this.getTotalMatrix());
        } else {
            this.setIsInit(false);
            this.resetAllMatrices();
        }
        this.invalidate();
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    /**
     * Swaps the bitmap but keeps all matrices, so the new bitmap gets the same placement, measured
     * in bitmap pixels, as the old one. A null or recycled bitmap clears the matrices and stops
     * drawing.
     */
    public void setFilterBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            // 设置isInit及更新绘制矩阵
            this.setIsInit(true);
            this.setDrawMatrix(this.getTotalMatrix());
        } else {
            this.setIsInit(false);
            this.resetAllMatrices();
        }
    }

    /**
     * Computes a cover fit: the bitmap fills defaultRect completely and the overflow is split
     * evenly between the two sides. The resulting bounds are stored in bitmapRect.
     */
    private void fitBitmap() {
        this.fitMatrix.reset();
        float offsetX = 0;
        float offsetY = 0;
        float scale = 0;
        float bw = this.sourceBitmap.getWidth();
        float bh = this.sourceBitmap.getHeight();
        float dw = this.defaultRect.width();
        float dh = this.defaultRect.height();
        // 图片长宽比不小于默认区域长宽比,按高度适配并水平居中
        if (bw / bh >= dw / dh) {
            float scaleW = dh * bw / bh;
            scale = scaleW / bw;
            offsetX = (dw - scaleW) / 2;
            // 图片长宽比小于默认区域长宽比,按宽度适配并垂直居中
        } else {
            scale = dw / bw;
            float scaleH = bh * dw / bw;
            offsetY = (dh - scaleH) / 2;
        }
        this.fitMatrix.postScale(scale, scale, 0, 0);
        this.fitMatrix.postTranslate(offsetX, offsetY);
        this.bitmapRect.set(0, 0, bw, bh);
        this.fitMatrix.mapRect(bitmapRect);
    }

    /**
     * Replays the saved state onto the matrices in a fixed order: rotate, then translate, then
     * mirror horizontally, then vertically. The ControlPoint fields are read as index = degrees,
     * point = offset, selected = horizontal flip and locked = vertical flip. These helpers update
     * neither rotationDegree, the flip flags nor the draw matrix, so the caller must set the draw
     * matrix afterwards.
     */
    public void applyCollageState() {
        if (collageState != null) {
            final int degree = collageState.getIndex();
            final FloatPoint point = collageState.getPoint();
            final boolean flippedX = collageState.isSelected();
            final boolean flippedY = collageState.isLocked();
            if (degree != 0) {
                rotateTransform(degree);
            }
            // The point is dereferenced without a check, so a non-null collageState must carry a
            // non-null point.
            if (point.xCoord != 0 || point.yCoord != 0) {
                translate(point.xCoord, point.yCoord);
            }
            if (flippedX) {
                flipTransform(true);
            }
            if (flippedY) {
                flipTransform(false);
            }
        }
    }

    public RectF getDefaultRect() {
        return defaultRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInitialized()) {
            // 绘制控件
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            if (!inChange) {
                // An unfinished animation supplies the matrix for this frame. If the interpolated
                // matrix equals the current one, invalidate alone schedules the next frame;
                // otherwise setDrawMatrix stores it and also invalidates, so frames keep coming
                // until hasEnded.
                if (animation != null && !animation.hasEnded()) {
                    animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                    if (transformation.getMatrix().equals(getDrawMatrix())) {
                        invalidate();
                    } else {
                        setDrawMatrix(transformation.getMatrix());
                    }
                } else {
                    animating = false;
                }

                int flag = canvas.save();
                canvas.drawBitmap(sourceBitmap, getDrawMatrix(), bitmapPaint);

                // The mask path is shifted by the offset computed in layoutInRect, while the
                // bitmap is not, because drawMatrix already carries its own offset.
                canvas.translate(translateX, translateY);
                canvas.drawPath(this.path, this.contentPaint);

                canvas.restoreToCount(flag);
            }

            canvas.restoreToCount(count);
        }
    }

    /**
     * Only invalidates on an actual change of the flag.
     */
    public void setIsTouch(boolean isTouching) {
        if (this.touching != isTouching) {
            touching = isTouching;
            invalidate();
        }
    }

    public boolean isTouching() {
        return touching;
    }

    public Path getPath() {
        return this.path;
    }

    public Region getRegion() {
        return this.pathRegion;
    }

    /**
     * Copies into the existing Path object rather than replacing the reference, so holders of
     * getPath see the new shape. Bounds and region are then recomputed the same way as in the
     * constructor.
     */
    public void setPath(Path path) {
        this.path.set(path);
        this.path.computeBounds(this.pathBounds, false);
        this.pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        this.invalidate();
    }

    /**
     * Positions the cell from its display rect. Example: defaultRect.left 100 and currentRect.left
     * 40 give an offsetMatrix x shift of +60. The draw matrix is refreshed without invalidating;
     * callers redraw later.
     */
    public void layoutInRect(RectF displayRect, RectF canvasRect) {
        this.currentRect.set(displayRect);
        this.translateX = canvasRect.left - currentRect.left;
        this.translateY = canvasRect.top - currentRect.top;
        // For a 200 px wide cell and a 4 px border, contentScaleX = 196/200 = 0.98.
        this.contentScaleX = (currentRect.width() - borderWidth) / currentRect.width();
        this.contentScaleY = (currentRect.height() - borderWidth) / currentRect.height();
        this.centerX = translateX + borderWidth / 2;
        this.centerY = translateY + borderWidth / 2;
        // 更新另一个矩阵
        this.offsetMatrix.reset();
        this.offsetMatrix.postTranslate(defaultRect.left - currentRect.left, defaultRect.top - currentRect.top);
        this.setDrawMatrixAndRedraw(this.getTotalMatrix(), false);
    }

    public RectF getCurrentRect() {
        return currentRect;
    }

    public CropPolygon getCollage() {
        return this.collage;
    }

    /**
     * Replaces the cell geometry and rebuilds every stage from identity, so previous gestures and
     * orientation are dropped and only the new collageState is applied. Without a live bitmap,
     * only layout is updated and drawing is disabled.
     */
    public void updateCollage(RectF defaultRect, Path path, RectF displayRect, RectF canvasRect, CropPolygon collage,
                              ControlPoint collageState) {
        this.resetAllMatrices();
        this.defaultRect = defaultRect;
        this.path = path;
        this.path.computeBounds(this.pathBounds, false);
        this.pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        this.collage = collage;
        this.collageState = collageState;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.setIsInit(true);
            this.fitBitmap();
            // layoutInRect runs after fitBitmap and before applyCollageState, so the replayed
            // state lands on a fresh fit and the correct offset.
            this.layoutInRect(displayRect, canvasRect);
            // 更新为之前的位置
            this.applyCollageState();
            this.setDrawMatrix(this.getTotalMatrix());
        } else {
            this.layoutInRect(displayRect, canvasRect);
            this.setIsInit(false);
        }
    }

    /**
     * Same as updateCollage, except that transformMatrix and gestureMatrix survive.
     * applyCollageState then adds its rotation, translation and flips on top of the kept ones.
     * offsetMatrix is rebuilt anyway inside layoutInRect.
     */
    public void updateCollageFast(RectF defaultRect, Path path, RectF displayRect, RectF canvasRect, CropPolygon collage,
                                  ControlPoint collageState) {
        this.resetDisplayMatrices();
        this.defaultRect = defaultRect;
        this.path = path;
        this.path.computeBounds(this.pathBounds, false);
        this.pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        this.collage = collage;
        this.collageState = collageState;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.setIsInit(true);
            this.fitBitmap();
            this.layoutInRect(displayRect, canvasRect);
            // 更新为之前的位置
            this.applyCollageState();
            this.setDrawMatrix(this.getTotalMatrix());
        } else {
            this.layoutInRect(displayRect, canvasRect);
            this.setIsInit(false);
        }
    }

    public void resetAllMatrices() {
        this.fitMatrix.reset();
        this.transformMatrix.reset();
        this.totalMatrix.reset();
        this.gestureMatrix.reset();
        this.drawMatrix.reset();
        this.offsetMatrix.reset();
    }

    /**
     * Leaves transformMatrix, gestureMatrix and offsetMatrix untouched; see updateCollageFast.
     */
    private void resetDisplayMatrices() {
        this.fitMatrix.reset();
        this.totalMatrix.reset();
        this.drawMatrix.reset();
    }

    /**
     * The MatrixAnimation and Transformation are created once and reused; each call restarts the
     * 150 ms animation from the matrix currently on screen. While inChange is true, the target is
     * applied at once with no animation.
     */
    public void setAnimationImageMatrix(Matrix matrix) {
        if (!inChange) {
            animating = true;
            if (transformation == null) {
                this.transformation = new Transformation();
            }
            if (this.animation == null) {
                animation = new MatrixAnimation(getDrawMatrix(), matrix);
                animation.setDuration(150L);
            }
            this.animation.setStartMatrix(getDrawMatrix());
            this.animation.setEndMatrix(matrix);
            this.animation.start();
            this.invalidate();
        } else {
            setDrawMatrix(matrix);
        }
    }

    public void setIsInit(boolean isInit) {
        this.initialized = isInit;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Order matters because each postConcat applies after the previous stage: fit, then rotate or
     * flip about defaultRect's centre, then gesture, then offset. The returned object is the
     * shared field and is rebuilt on every call, so callers may mutate it but must not hold it.
     */
    public Matrix getTotalMatrix() {
        totalMatrix.reset();
        totalMatrix.set(fitMatrix);
        totalMatrix.postConcat(transformMatrix);
        totalMatrix.postConcat(gestureMatrix);
        totalMatrix.postConcat(offsetMatrix);
        return totalMatrix;
    }

    /**
     * Returns a copy so animation start values and callers cannot alter the matrix used for
     * drawing.
     */
    public Matrix getDrawMatrix() {
        return new Matrix(drawMatrix);
    }

    public void setDrawMatrix(Matrix matrix) {
        this.drawMatrix.set(matrix);
        this.invalidate();
    }

    public void setDrawMatrixAndRedraw(Matrix matrix, boolean redraw) {
        this.drawMatrix.set(matrix);
        if (redraw) this.invalidate();
    }

    /**
     * Rotates about defaultRect's centre, which in fit space is the middle of the cell.
     * rotationDegree accumulates without wrapping, so 90 plus 90 plus 270 reads 450.
     */
    public void rotate(int degree) {
        this.transformMatrix.postRotate(degree, defaultRect.width() / 2, defaultRect.height() / 2);
        this.setDrawMatrix(this.getTotalMatrix());
        this.rotationDegree += degree;
    }

    /**
     * Each call toggles the matching flag and posts a mirror about defaultRect's centre, so two
     * calls cancel both the flag and the matrix.
     */
    public void flip(boolean horizontal) {
        if (horizontal) {
            flippedX = !flippedX;
            this.transformMatrix.postScale(-1, 1, defaultRect.width() / 2, defaultRect.height() / 2);
        } else {
            flippedY = !flippedY;
            this.transformMatrix.postScale(1, -1, defaultRect.width() / 2, defaultRect.height() / 2);
        }
        this.setDrawMatrix(this.getTotalMatrix());
    }

    /**
     * Resets the degree counter and the flip flags (callers have just reset the matrices with
     * setSourceBitmap); transformMatrix keeps its prior state, so this stacks on earlier rotations.
     */
    public void setOrientation(int degree, boolean horizontal, boolean vertical) {
        this.rotationDegree = 0;
        this.flippedX = this.flippedY = false;
        rotate(degree);
        if (horizontal) flip(true);
        if (vertical) flip(false);
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public boolean isFlippedY() {
        return flippedY;
    }

    public boolean isFlippedX() {
        return flippedX;
    }

    /**
     * Returns the shared mappedRect, which the next call overwrites. It is the bitmap's bounds
     * under the given matrix, or an empty rect when no bitmap is set.
     */
    public RectF getMappedRect(Matrix matrix) {
        if (this.sourceBitmap != null) {
            mappedRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            matrix.mapRect(mappedRect);
            return mappedRect;
        } else {
            mappedRect.set(0, 0, 0, 0);
            return mappedRect;
        }
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * Computes how far the drawn bitmap must move so that, on each axis, it covers the view if
     * larger or is centred if smaller. distance receives the negated move, and the return value is
     * true when either move exceeds a fifth of the view size.
     */
    public boolean correctPosition(float[] distance) {
        RectF rect = this.getMappedRect(this.getDrawMatrix());
        RectF displayRect = new RectF();
        float deltaX = 0;
        float deltaY = 0;
        boolean beyondBoundary = false;

        // Example with a 500 px tall view: a 600 px image with top 20 gets deltaY = -20, and a 300
        // px image with top 50 gets deltaY = (500-300)/2 - 50 = 50. Neither passes the 100 px
        // threshold.
        if (rect.height() > this.getHeight()) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < this.getHeight()) {
                deltaY = this.getHeight() - rect.bottom;
            }
        } else {
            displayRect.set(0, 0, this.getWidth(), this.getHeight());
            deltaY = displayRect.top + (displayRect.height() - rect.height()) / 2 - rect.top;
        }

        if (rect.width() > this.getWidth()) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < this.getWidth()) {
                deltaX = this.getWidth() - rect.right;
            }
        } else {
            displayRect.set(0, 0, this.getWidth(), this.getHeight());
            deltaX = displayRect.left + (displayRect.width() - rect.width()) / 2 - rect.left;
        }

        distance[0] = -deltaX;
        distance[1] = -deltaY;
        if (Math.abs(deltaX) > this.getWidth() / 5 || Math.abs(deltaY) > this.getHeight() / 5) {
            beyondBoundary = true;
        }

        return beyondBoundary;
    }

    @Override
    public void onDown2(MotionEvent e) {
        if (!initialized) return;
        this.scaling = false;
    }

    @Override
    public void onUp(MotionEvent e) {
        if (!initialized) return;
        this.scaling = false;
    }

    @Override
    public boolean onTap(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress2(MotionEvent e) {
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!initialized) return false;
        if (!this.scaling) {
            gestureMatrix.postTranslate(-distanceX, -distanceY);
            setDrawMatrix(getTotalMatrix());
        }
        return true;
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!initialized) return false;
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        RectF currentRect = this.getCurrentRect();
        float focusX = detector.getFocusX() - currentRect.left;
        float focusY = detector.getFocusY() - currentRect.top;
        float scaleFactor = detector.getScaleFactor();

        if (!initialized) return false;

        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
            return false;

        Matrix matrix = this.getTotalMatrix();
        RectF rect = this.getMappedRect(matrix);
        // If the scaled image would be narrower or shorter than the view, it zooms about the view
        // centre to keep it centred; otherwise it zooms about the fingers. gestureMatrix carries
        // the scale, and totalMatrix is rebuilt from it before drawing.
        if (rect.width() * scaleFactor < this.getWidth() || rect.height() * scaleFactor < this.getHeight()) {
            matrix.postScale(scaleFactor, scaleFactor, this.getWidth() / 2, this.getHeight() / 2);
            this.gestureMatrix.postScale(scaleFactor, scaleFactor, this.getWidth() / 2, this.getHeight() / 2);
        } else {
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            this.gestureMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        }
        this.setDrawMatrix(this.getTotalMatrix());
        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        if (!initialized) return false;
        // Blocks onScroll2 panning until the pinch ends or a new down event arrives.
        this.scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
        if (!initialized) return;
        this.scaling = false;
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        // The delta is negated and truncated to whole degrees, so 2.7 becomes -2 and any step
        // under one degree rotates nothing.
        rotate((int) -detector.getRotationDegreesDelta());
        return true;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        if (!initialized) return false;
        this.rotating = true;
        return true;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
        if (!initialized) return;
        this.rotating = false;
    }

    /**
     * Toggling redraws, and while it is set onDraw paints nothing inside its layer.
     */
    public void setIsInChange(boolean isInChange) {
        if (inChange != isInChange) {
            inChange = isInChange;
            this.invalidate();
        }
    }

    public boolean isInChange() {
        return inChange;
    }

    /**
     * Renders only the bitmap, on white and without the path mask, into a new ARGB bitmap of at
     * least 2x2. The argument is passed as the layer alpha. A running animation is advanced
     * exactly as in onDraw.
     */
    public Bitmap renderToBitmap(int backgroundYresId) {
        int width = Math.max(getWidth(), 2);
        int height = Math.max(getHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (isInitialized()) {
            int count = canvas.saveLayerAlpha(0, 0, width, height, backgroundYresId, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(Color.WHITE);

            if (animation != null && !animation.hasEnded()) {
                animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                if (transformation.getMatrix().equals(getDrawMatrix())) {
                    invalidate();
                } else {
                    setDrawMatrix(transformation.getMatrix());
                }
            } else {
                animating = false;
            }

            Matrix matrix = getDrawMatrix();
            canvas.drawBitmap(getSourceBitmap(),
                    matrix,
                    bitmapPaint);
            canvas.restoreToCount(count);
        }
        return bitmap;
    }

    /**
     * Pans gestureMatrix without redrawing and refreshes the shared mappedRect; callers set the
     * draw matrix afterwards.
     */
    public void translate(float offsetX, float offsetY) {
        gestureMatrix.postTranslate(offsetX, offsetY);
        getMappedRect(getTotalMatrix());
    }

    /**
     * Same rotation as rotate, but it neither counts degrees nor redraws.
     */
    public void rotateTransform(int degree) {
        transformMatrix.postRotate(degree, defaultRect.width() / 2, defaultRect.height() / 2);
        getMappedRect(getTotalMatrix());
    }

    /**
     * Same mirror as flip, but it leaves the flip flags and the draw matrix unchanged.
     */
    public void flipTransform(boolean horizontal) {
        if (horizontal) {
            transformMatrix.postScale(-1, 1, defaultRect.width() / 2, defaultRect.height() / 2);
        } else {
            transformMatrix.postScale(1, -1, defaultRect.width() / 2, defaultRect.height() / 2);
        }
        getMappedRect(getTotalMatrix());
    }
}
