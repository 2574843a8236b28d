/*
 * Overlay layout that draws one bitmap into drawRect and animates it between rectangles. startDrag
 * zooms the image from its current rectangle to a view rectangle, and setDragSize shifts it by a
 * finger offset. animateBack moves it from where it is to targetRect; when that animation ends the
 * overlay hides itself and tells the listener dragging stopped. On each frame onDraw samples the
 * MatrixAnimation, maps originRect through the matrix, adds the drag offset and draws. A single
 * MatrixAnimation is created lazily and reused with fresh start and end matrices for each run.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.meltador.appliances.MatrixAnimation;

public class CollageScaleDragView extends RelativeLayout {

    private Bitmap bitmap;
    private boolean showing = false;
    private boolean zooming = false;
    private boolean dismissing = false; //为了拖动返回动画用，回弹动画不需要
    /**
     * Set when an animation starts and cleared by onDraw once it has ended; startDrag's zoom is
     * skipped while it is true.
     */
    private boolean animating = false;
    private MatrixAnimation matrixAnimation = null;
    private Transformation transformation = null;

    private Matrix targetMatrix;
    /**
     * Reset to identity for every run, so each animation goes from originRect unchanged to the end
     * matrix.
     */
    private Matrix startMatrix;

    private RectF dragOffset;
    /**
     * originRect mapped through the latest animation matrix, before the drag offset is added.
     */
    private RectF mappedRect;
    private RectF drawRect;
    /**
     * Rectangle captured when the current run started; all animation matrices are relative to it.
     */
    private RectF originRect;
    private RectF targetRect;

    private OnDragListener dragListener;

    public CollageScaleDragView(Context context) {
        this(context, null);
    }

    public CollageScaleDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageScaleDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);

        targetMatrix = new Matrix();
        startMatrix = new Matrix();
        dragOffset = new RectF();
        mappedRect = new RectF();
        drawRect = new RectF();
        originRect = new RectF();
        targetRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap would throw, so nothing is drawn while hidden or without a
        // usable bitmap.
        if (!showing || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // 动画得到当前动画需要的状态
        if (matrixAnimation != null && !matrixAnimation.hasEnded()) {
            // setDrawMatrix calls invalidate, so each frame schedules the next one until the
            // animation has ended; the animation is driven entirely from onDraw.
            matrixAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            setDrawMatrix(transformation.getMatrix());
        } else {
            // After the end, drawRect keeps its last mapped value.
            animating = false;
        }
        canvas.drawBitmap(bitmap, null, drawRect, null);
    }

    /**
     * 重新映射
     */
    public void setDrawMatrix(Matrix drawMatrix) {
        // Example: originRect (0,0,100,100), a matrix scaling by 2 about 0,0 and an offset of
        // right 10, bottom 5 give drawRect (10,5,210,205).
        drawMatrix.mapRect(mappedRect, originRect);
        RectF targetRect = new RectF(mappedRect);
        targetRect.offset(dragOffset.right, dragOffset.bottom);
        drawRect.set(targetRect);
        invalidate();
    }

    /**
     * 拖动偏移量存放在right和bottom中
     */
    public void setDragSize(float right, float bottom) {
        // During an animation only the offset is stored; the next frame's setDrawMatrix applies
        // it.
        if (matrixAnimation != null && !matrixAnimation.hasEnded()) {
            dragOffset.set(0, 0, right, bottom);
            return;
        }
        dragOffset.set(0, 0, right, bottom);
        RectF targetRect = new RectF(mappedRect);
        targetRect.offset(dragOffset.right, dragOffset.bottom);
        drawRect.set(targetRect);
        invalidate();
    }

    public void startDrag(final RectF currentRect, final RectF viewRect, final RectF targetRect) {
        showing = true;
        originRect.set(currentRect);
        mappedRect.set(currentRect);
        drawRect.set(currentRect);
        this.targetRect.set(targetRect);
        dragOffset.set(0, 0, 0, 0);
        invalidate();

        // Posted, so the first frame shows the image at currentRect before the zoom begins.
        post(new Runnable() {
            @Override
            public void run() {
                if (!animating) {
                    zooming = true;
                    startMatrix.reset();

                    targetMatrix.reset();
                    // Translating the top-left corners together and then scaling about viewRect's
                    // corner maps currentRect exactly onto viewRect; e.g. (100,100,200,150) to
                    // (0,0,400,200) is a shift of -100,-100 followed by a 4x scale.
                    targetMatrix.postTranslate(viewRect.left - currentRect.left, viewRect.top - currentRect.top);
                    targetMatrix.postScale(viewRect.width() / currentRect.width(), viewRect.height() / currentRect.height(), viewRect.left, viewRect.top);
                    setAnimationImageMatrix(targetMatrix);
                    invalidate();
                }
            }
        });
    }

    public void animateBack() {
        if (!showing) {
            return;
        }
        // Copies freeze the rectangles for the posted runnable, since later frames overwrite
        // drawRect.
        final RectF saveTargetRect = new RectF(targetRect);
        final RectF saveCurrentRect = new RectF(drawRect);

        // The on-screen rectangle, drag offset included, becomes the new origin, and the offset is
        // zeroed so it is not added twice.
        originRect.set(saveCurrentRect);
        mappedRect.set(saveCurrentRect);
        drawRect.set(saveCurrentRect);
        dragOffset.set(0f, 0f, 0f, 0f);
        invalidate();

        post(new Runnable() {
            @Override
            public void run() {
                if (matrixAnimation != null && !matrixAnimation.hasEnded()) {
                    matrixAnimation.cancel(); // 这里需要去掉MatrixAnimation原有的注册动画
                }

                dismissing = true;
                startMatrix.reset();
                targetMatrix.reset();
                targetMatrix.postTranslate(saveTargetRect.left - saveCurrentRect.left, saveTargetRect.top - saveCurrentRect.top);
                targetMatrix.postScale(saveTargetRect.width() / saveCurrentRect.width(), saveTargetRect.height() / saveCurrentRect.height(), saveTargetRect.left, saveTargetRect.top);
                setAnimationImageMatrix(targetMatrix);

                invalidate();
            }
        });
    }

    /**
     * Cancels any running animation before toggling; postInvalidate can be called off the UI
     * thread.
     */
    public void setShow(boolean show) {
        if (matrixAnimation != null && !matrixAnimation.hasEnded()) {
            matrixAnimation.cancel();
        }
        showing = show;
        postInvalidate();
    }

    public void setListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public void setAnimationImageMatrix(final Matrix endMatrix) {
        animating = true;

        if (transformation == null) {
            transformation = new Transformation();
        }
        // The listener is attached only once; it reads the dismissing and zooming flags at the end
        // of each run to decide what to do.
        if (matrixAnimation == null) {
            matrixAnimation = new MatrixAnimation(startMatrix, endMatrix);
            // Each run lasts 250 ms and accelerates toward its end.
            matrixAnimation.setDuration(250);
            matrixAnimation.setInterpolator(new AccelerateInterpolator(3.0f));
            matrixAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the return animation from animateBack ends by notifying the listener
                    // and hiding the overlay.
                    if (dismissing) {
                        dismissing = false;
                        dragListener.onDragStateChanged(false);
                        setShow(false);
                    }
                    if (zooming) {
                        zooming = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        matrixAnimation.setStartMatrix(startMatrix);
        matrixAnimation.setEndMatrix(endMatrix);
        matrixAnimation.start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public interface OnDragListener {
        void onDragStateChanged(boolean dragging);
    }

}
