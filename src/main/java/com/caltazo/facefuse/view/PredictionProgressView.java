/*
 * Draws a mirrored row or column of three colored dots on each side of a pulsing heart in the
 * center. The orientation comes from the first attribute of its styleable and is read once in the
 * constructor. onSizeChanged splits the view into thirds. onDraw places one dot group in the first
 * third, growing toward the center, and a mirrored group in the last third. The heart is added and
 * its scale animation started from the constructor; the animation is cancelled on detach and
 * restarted on reattach.
 */
package com.caltazo.facefuse.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import faceart.photo.editor.pro.face.camera.R;

public class PredictionProgressView extends RelativeLayout {
    private Paint redPaint, bluePaint;
    private ImageView heartView;
    /**
     * Dot radii are raw pixels. The dots grow from the outer edge toward the heart.
     */
    private int smallRadius = 4;
    private int mediumRadius = 6;
    private int largeRadius = 8;
    private Handler handler = new Handler();
    private float width, height;//view的宽，高
    /**
     * Each step is a third of the view's size and stays zero until the first onSizeChanged.
     */
    private float stepWidth, stepHeight;//阶梯宽
    private boolean horizontal;
    private AnimatorSet heartAnimatorSet;

    public PredictionProgressView(Context context) {
        super(context);
    }

    public PredictionProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PredictionProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PredictionProgressView);
        horizontal = typedArray.getBoolean(0, false);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        // Layouts skip onDraw unless this flag is cleared, so without this call the dots would
        // never be drawn.
        setWillNotDraw(false);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(1);
        redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        bluePaint.setAntiAlias(true);
        bluePaint.setStrokeWidth(1);
        bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        showHeartAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        stepWidth = width/3;
        stepHeight = height/3;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a horizontal 300x60 view, stepWidth is 100. The left group gets x 7, 50 and 89 and
        // the right group gets x 211, 250 and 293, all at y 30, leaving the middle third for the
        // heart.
        if (horizontal){
            drawHorizontal(canvas, stepWidth, height / 2);
            drawHorizontalReversed(canvas, stepWidth *2, height / 2);
        }else{
            drawVertical(canvas, width / 2, stepHeight);
            drawVerticalReversed(canvas, width / 2, stepHeight*2);
        }
    }

    /**
     * Lays out the dots from the top edge down to y. The small dot's edge sits 3 pixels below the
     * top, the medium dot is centered at y/2, and the large dot touches y from above.
     */
    private void drawVertical(Canvas canvas, float x, float y) {
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage1));
        canvas.drawCircle(x, smallRadius + 3, smallRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage2));
        canvas.drawCircle(x, y / 2, mediumRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage3));
        canvas.drawCircle(x , y - largeRadius, largeRadius, redPaint);
    }

    /**
     * Mirrors drawVertical. The large dot touches y from below, the medium dot sits half a step
     * below y, and the small dot's edge ends 3 pixels above the bottom.
     */
    private void drawVerticalReversed(Canvas canvas, float x, float y) {
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage3));
        canvas.drawCircle(x, y + largeRadius, largeRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage2));
        canvas.drawCircle(x, y + + stepHeight / 2, mediumRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage1));
        canvas.drawCircle(x, height -smallRadius -3,  smallRadius,redPaint);
    }

    private void drawHorizontal(Canvas canvas, float x, float y) {
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage1));
        canvas.drawCircle(smallRadius + 3, y, smallRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage2));
        canvas.drawCircle(x / 2, y , mediumRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage3));
        canvas.drawCircle(x - largeRadius -3, y , largeRadius, redPaint);
    }


    private void drawHorizontalReversed(Canvas canvas, float x, float y) {
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage3));
        canvas.drawCircle(x+ largeRadius +3, y, largeRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage2));
        canvas.drawCircle(x + stepWidth / 2, y, mediumRadius, redPaint);
        redPaint.setColor(getContext().getResources().getColor(R.color.baby_prediction_stage1));
        canvas.drawCircle(width -3-smallRadius,y,  smallRadius,redPaint);
    }

    /**
     * Only the first call creates the heart; later calls do nothing. The heart is 50x50 pixels and
     * pulses from 1.1 down to 0.7 and back over 1500 ms, with an overshoot.
     */
    public void showHeartAnimation() {
        if (heartView == null) {
            heartView = new ImageView(getContext());
            heartView.setImageResource(R.drawable.icon_baby_photo_love);
            LayoutParams heartLayoutParams = new LayoutParams(50, 50);
            heartLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(heartView, heartLayoutParams);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(heartView, "scaleX", 1.1f, 0.7f, 1.1f);
            // The animation repeats until the view is detached from its window.
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(heartView, "scaleY", 1.1f, 0.7f, 1.1f);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.setDuration(1500);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.start();
            heartAnimatorSet = animatorSet;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse after a reattach, because onDetachedFromWindow cancels it. The
        // isStarted check keeps the run begun in the constructor from being restarted.
        if (heartAnimatorSet != null && !heartAnimatorSet.isStarted()) {
            heartAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (heartAnimatorSet != null) {
            heartAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
