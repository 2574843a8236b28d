/*
 * A horizontal ruler dial that picks a value by dragging, flinging or setting it in code. One tick
 * is created for each integer between minDialValue and maxDialValue, and onSizeChanged places it
 * at centerX plus value times gradationGap. Each tick is drawn shifted left by the shared
 * scrollOffset, so the tick under the fixed centre indicator marks the value. Touch moves and
 * Scroller animations both change scrollOffset and then go through updateValue, which clamps it,
 * derives currentValue and notifies the listener, while snapToNearest can round the result to a
 * whole tick. onMeasure must run before onSizeChanged, because layout reads the viewWidth and
 * viewHeight stored while measuring.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

public class RotateRuleView extends View {

    /**
     * Set by onMeasure and read by onSizeChanged in place of its w and h arguments.
     */
    private int viewWidth;
    private int viewHeight;

    private float smallLineWidth;
    private float smallLineLen;
    private float longLineWidth;
    private float longLineLen;

    private int textColor;
    private float textSize;

    private int gradationColor;
    private float gradationGap;

    private int indicatorLineColor;
    private float indicatorLineLen;
    private float indicatorLineWidth;

    /**
     * X of the last ACTION_DOWN, used to test whether the finger has travelled past touchSlop
     * horizontally.
     */
    private int downX;

    /**
     * Stays false until a move passes the slop test; once true, every move scrolls without testing
     * again until the next ACTION_DOWN.
     */
    private boolean dragging;


    /**
     * 最小刻度值
     */
    private int minDialValue;
    /**
     * 最大刻度值
     */
    private int maxDialValue;


    /**
     * 最小滚动值
     */
    private int minScrollValue;

    /**
     * 最大滚动值
     */
    private int maxScrollValue;

    /**
     * 滚动偏移
     */
    private float scrollOffset;

    /**
     * 当前选中值
     */
    private float currentValue;

    /**
     * 是否要固定到刻度值
     */
    private boolean fitToGradation;

    /**
     * Centre of the content area, where value 0 sits when scrollOffset is 0 and where the
     * indicator is drawn.
     */
    private int centerX;
    private int centerY;

    private Paint linePaint;
    private TextPaint textPaint;

    private Scroller scroller;
    /**
     * Taken from ViewConfiguration: touchSlop in pixels, fling velocities in pixels per second.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Pixel offsets from centerX of the ticks at minScrollValue and maxScrollValue. They are only
     * set when a tick has that value, so a scroll limit outside the dial range leaves the offset
     * at its previous value, initially 0.
     */
    private float minScrollOffset;
    private float maxScrollOffset;

    /**
     * 速度追踪器
     */
    private VelocityTracker velocityTracker;
    /**
     * Updated after every event, so each ACTION_MOVE delta is measured from the event just before
     * it.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Value of the tick nearest the centre; Tick.draw fades ticks by their distance from it.
     */
    private int nearestDialValue;

    private Path indicatorPath = new Path();

    private OnValueChangedListener listener;

    public interface OnValueChangedListener {

        void onValueChanged(float value);
    }



    public RotateRuleView(Context context) {
        this(context,null);
    }

    public RotateRuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Attributes must be read first, because initTicks sizes the list from the dial range and
        // initPaints uses the sizes and colours.
        readAttributes(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        initPaints(context);
        initTicks();

    }

    /**
     * 解析属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults give a dial from -50 to 50, scrollable from -45 to 45, with long lines twice
        // the size of small ones. scrollOffset starts at currentValue times gradationGap, e.g.
        // value 3 with a 30 px gap gives 90 px, and fitToGradation falls back to the field's
        // initial false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RotateRuleView);

        gradationColor = typedArray.getColor(R.styleable.RotateRuleView_gradationColor,0xFFCCCCCC);
        smallLineWidth = typedArray.getDimension(R.styleable.RotateRuleView_smallLineWidth,dpToPx(7));
        smallLineLen = typedArray.getDimension(R.styleable.RotateRuleView_smallLineLen,dpToPx(16));
        longLineLen = typedArray.getDimension(R.styleable.RotateRuleView_longLineLen,smallLineLen * 2);
        longLineWidth = typedArray.getDimension(R.styleable.RotateRuleView_longLineWidth,smallLineWidth * 2);

        textColor = typedArray.getColor(R.styleable.RotateRuleView_textColor,Color.BLACK);
        textSize = typedArray.getDimension(R.styleable.RotateRuleView_textSize,spToPx(14));

        indicatorLineColor = typedArray.getColor(R.styleable.RotateRuleView_indicatorLineColor, Color.parseColor("#48b975"));
        indicatorLineWidth = typedArray.getDimension(R.styleable.RotateRuleView_indicatorLineWidth,dpToPx(3));
        indicatorLineLen = typedArray.getDimension(R.styleable.RotateRuleView_indicatorLineLen,dpToPx(35));

        minScrollValue = typedArray.getInt(R.styleable.RotateRuleView_minScrollValue,-45);
        maxScrollValue = typedArray.getInt(R.styleable.RotateRuleView_maxScrollValue,45);

        minDialValue = typedArray.getInt(R.styleable.RotateRuleView_minDialValue,-50);
        maxDialValue = typedArray.getInt(R.styleable.RotateRuleView_maxDialValue,50);
        currentValue = typedArray.getFloat(R.styleable.RotateRuleView_currentValue,0);
        gradationGap = typedArray.getDimension(R.styleable.RotateRuleView_gradationGap, dpToPx(10));
        scrollOffset = currentValue * gradationGap;
        nearestDialValue = Math.round(currentValue);

        fitToGradation = typedArray.getBoolean(R.styleable.RotateRuleView_fitToGradation,fitToGradation);

        typedArray.recycle();
    }

    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(smallLineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        scroller = new Scroller(context);

    }

    /**
     * Creates one tick per integer, inclusive at both ends, so -50..50 gives 101 ticks. Their
     * value, position and label stay unset until onSizeChanged runs, and lastTick is left at the
     * final tick.
     */
    private void initTicks() {
        ticks.clear();
        for(int i=0;i<maxDialValue-minDialValue + 1;++i) {
            Tick tick = new Tick();
            ticks.add(tick);
            lastTick = tick;
        }
    }

    public void setGradationColor(int gradationColor) {
        this.gradationColor = gradationColor;
        postInvalidate();
    }

    public void setGradationGap(float gradationGap) {
        // Geometry such as gradationGap is laid out in onSizeChanged. This call lays the ticks out
        // again with the new gap, then re-clamps the value and redraws.
        this.gradationGap = gradationGap;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        updateValue();
    }

    public void setIndicatorLineColor(int indicatorLineColor) {
        this.indicatorLineColor = indicatorLineColor;
        updateValue();
    }

    public void setIndicatorLineLen(float indicatorLineLen) {
        this.indicatorLineLen = indicatorLineLen;
        updateValue();
    }

    public void setIndicatorLineWidth(float indicatorLineWidth) {
        this.indicatorLineWidth = indicatorLineWidth;
        updateValue();
    }

    public void setLongGradationLen(float longGradationLen) {
        this.longLineLen = longGradationLen;
        updateValue();
    }

    public void setLongLineWidth(float longLineWidth) {
        this.longLineWidth = longLineWidth;
        updateValue();
    }

    /**
     * Ticks are rebuilt for the new range before they are laid out and the value is clamped again.
     */
    public void setMaxDialValue(int maxDialValue) {
        this.maxDialValue = maxDialValue;
        initTicks();
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        updateValue();
    }

    /**
     * Laying out again recomputes maxScrollOffset from the tick that matches the new maximum.
     */
    public void setMaxScolleValue(int maxScolleValue) {
        this.maxScrollValue = maxScolleValue;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        updateValue();
    }

    /**
     * Turning snapping on rounds to the nearest tick at once; turning it off only redraws.
     */
    public void setFitToGradation(boolean fitToGradation) {
        this.fitToGradation = fitToGradation;
        snapToNearest();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (viewWidth - getPaddingLeft() - getPaddingRight()) / 2;
        centerY = (viewHeight - getPaddingTop() - getPaddingBottom()) / 2;

        for (int i = 0; i < ticks.size();++i) {
            Tick tick = ticks.get(i);
            tick.value = minDialValue + i;

            // Every fifth tick counted from the first is long, and every tenth one also gets a
            // label; with a minimum of -50, i = 0, 10, 20 give -50, -40, -30.
            if (i%5 == 0) {
                tick.isLong = true;
                if (i%10 == 0) {
                    tick.label = "" + tick.value;
                } else {
                    tick.label = "";
                }
            } else {
                tick.isLong = false;
                tick.label = "";
            }

            tick.x = centerX;
            tick.y = centerY;

            if (tick.value != 0) {
                boolean negative = tick.value < 0;
                // The offset is truncated to an int, e.g. value -3 with a 30.5 px gap gives -91.5
                // and so -91 px.
                tick.x += (int) ((negative ? -1 : 1) * Math.abs(tick.value) *gradationGap);

            }

            /**
             * 计算滚动区间偏移值
             */
            if (minScrollValue == tick.value) {
                minScrollOffset = tick.x - centerX;
            }
            if (maxScrollValue == tick.value) {
                maxScrollOffset = tick.x - centerX;
            }
        }

        indicatorPath.reset();
        // The triangle's apex sits indicatorLineWidth below the lower end of the indicator line,
        // and its base lies wingLen further down, spanning wingTopX to each side.
        indicatorPath.moveTo(centerX,centerY + indicatorLineWidth + indicatorLineLen / 2);
        float wingLen = indicatorLineWidth * 2.5F;
        float wingTopX = (float) (wingLen / Math.atan(60.0));

        indicatorPath.lineTo(centerX - wingTopX,centerY + indicatorLineWidth +indicatorLineLen / 2 + wingLen);
        indicatorPath.lineTo(centerX + wingTopX,centerY + indicatorLineWidth +indicatorLineLen / 2 + wingLen);
        indicatorPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureDimension(true, widthMeasureSpec);
        viewHeight = measureDimension(false,heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);

    }

    /**
     * 计算长度
     */
    private int measureDimension(boolean isWidth, int measureSpec) {
        // EXACTLY and UNSPECIFIED take the spec size as given. Under AT_MOST the width fills the
        // limit and the height is capped at 56 dp, so a 200 dp limit yields 56 dp.
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (isWidth) {
                    result = size;
                } else {
                    result = Math.min(size, dpToPx(56));
                }
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        Log.d("Todo", "VelocityTracker Move");
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling or setCurrentValue animation, so the finger takes over
                // from the current offset.
                scroller.forceFinished(true);
                downX = touchX;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at maxFlingVelocity in either direction.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) >= minFlingVelocity) {
                    // The velocity is negated because scrollOffset grows as content moves left.
                    // The fling bounds reach centerX past each scroll limit, and updateValue
                    // clamps every animation step back into range.
                    scroller.fling((int) scrollOffset, 0,-xVelocity,0, (int) minScrollOffset - centerX, (int) maxScrollOffset + centerX,0,0);
                    invalidate();
                } else {
                    // A slow release settles where it is, snapping only when fitToGradation is
                    // set.
                    snapToNearest();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = touchX - lastTouchX;
                if (!dragging) {
                    int deltaY = touchY - lastTouchY;
                    // Dragging starts only when this step is at least as horizontal as it is
                    // vertical and the total horizontal travel from the down point reaches
                    // touchSlop. Otherwise the event is skipped but still becomes the new last
                    // position.
                    boolean sliding = Math.abs(deltaX) >= Math.abs(deltaY);
                    boolean above = Math.abs(touchX - downX) >= touchSlop;
                    if (!sliding || !above) {
                        break;
                    }
                    dragging = true;
                }
                // A finger moving right lowers scrollOffset, so the ticks follow the finger.
                scrollOffset += -deltaX;
                updateValue();
                break;
        }

        lastTouchX = touchX;
        lastTouchY = touchY;

        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

    /**
     * 更新最新的值
     */
    private void updateValue() {
        // Clamping here keeps drags, flings and setters inside the scroll range. The nearest-tick
        // search uses a strict comparison, so the first of two equally near ticks wins.
        // currentValue is not rounded: an offset of 75 px with a 30 px gap gives 2.5. The listener
        // fires on each call, including every drag move and every animation frame.
        scrollOffset = Math.max(scrollOffset,minScrollOffset);
        scrollOffset = Math.min(scrollOffset,maxScrollOffset);
        Tick minimum = ticks.get(0);
        for (Tick tick:ticks) {
            if (Math.abs(minimum.getScreenX() - centerX) > Math.abs(tick.getScreenX() - centerX)) {
                minimum = tick;
            }
        }

        nearestDialValue = minimum.value;
        currentValue = scrollOffset / gradationGap;

        if (listener != null) {
           listener.onValueChanged(currentValue);
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each updateValue invalidates, which requests another frame and so another call here.
        // Once the scroller's current X reaches its final X, snapToNearest settles the value.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() != scroller.getFinalX()) {
                scrollOffset = scroller.getCurrX();
                updateValue();
            } else {
                snapToNearest();
            }
        }
    }

    /**
     * 校准到最近的刻度
     */
    private void snapToNearest() {
        // The search starts from lastTick as left by the previous snap, so on a tie the previous
        // tick is kept. The offset is set directly to that tick's layout offset with no animation,
        // and currentValue becomes a whole number. Without fitToGradation this only redraws and
        // the value stays fractional.
        if (fitToGradation) {
            scrollOffset = Math.max(scrollOffset,minScrollOffset);
            scrollOffset = Math.min(scrollOffset, maxScrollOffset);
            for (Tick tick:ticks) {
                lastTick = Math.abs(lastTick.getScreenX() - centerX) > Math.abs(tick.getScreenX() - centerX) ? tick : lastTick;
            }
            nearestDialValue = lastTick.value;
            scrollOffset = lastTick.x - centerX;
            currentValue = nearestDialValue;

            if (listener != null) {
                listener.onValueChanged(currentValue);
            }

        }
        invalidate();
    }

    /**
     * Snap candidate carried between snapToNearest calls.
     */
    Tick lastTick;

    List<Tick> ticks = new ArrayList<>();

    private class Tick {
        int value;
        int x;
        int y;
        String label;
        boolean isLong;

        void draw(Canvas canvas,Paint linePaint) {
            // Ticks within 5 of nearestDialValue are opaque, those from 6 to 14 fade linearly, and
            // further ones are not drawn. Distance 6 gives (1 - 0.1) * 245 + 10, so alpha 230;
            // distance 14 gives about 34.
            int abs = Math.abs(nearestDialValue - value);
            linePaint.setColor(gradationColor);
            if (abs <=5){
                linePaint.setAlpha(255);
            } else if (abs > 5 && abs <= 5 + 9) {
                int charmValue = (int) ((1.0f - (abs - 5) * 1.0f / 10.0f) * MAX_THRES + MIN_THRES);
                linePaint.setAlpha(charmValue);
            } else {
                return;
            }

            if (isLong) {
                linePaint.setStrokeWidth(longLineWidth);
            } else {
                linePaint.setStrokeWidth(smallLineWidth);
            }
            float lineHalLen = (isLong ? longLineLen : smallLineLen) / 2;

            // Screen x is the layout x shifted left by scrollOffset, the same value getScreenX
            // returns.
            canvas.drawLine(x - scrollOffset,y - lineHalLen,x - scrollOffset,y + lineHalLen,linePaint);
            if (isLong) {
                if (value % 10 != 0) {
                    return;
                }

                // Float.toString gives "-20.0" for -20, and dropping ".0" leaves "-20".
                String s = Float.toString(value);
                if (s.endsWith(".0")) {
                    s = s.substring(0,s.length() - 2);
                }

                textPaint.setAlpha(linePaint.getAlpha());
                float textWidth = textPaint.measureText(s);
                // The label is centred over the tick, with its baseline 5 dp above the top of a
                // long line measured from centerY, and it fades with the same alpha as its line.
                canvas.drawText(s,x - scrollOffset - textWidth * 0.5f,centerY - longLineLen / 2 - dpToPx(5),textPaint);
            }

        }

        public float getScreenX() {
            return x - scrollOffset;
        }

    }

    /**
     * Fade alpha spans MIN_THRES up to MAX_THRES + MIN_THRES, i.e. 255.
     */
    private static final int MAX_THRES = 245;
    private static final int MIN_THRES = 10;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ticks are drawn first so the indicator stays on top.
        drawTicks(canvas);
        drawIndicator(canvas);
    }

    private void drawTicks(Canvas canvas) {
        for (Tick tick:ticks) {
            tick.draw(canvas,linePaint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        // The shared paint still holds the last tick's colour and fade alpha, so both are reset
        // here.
        linePaint.setAlpha(255);
        linePaint.setColor(indicatorLineColor);
        linePaint.setStrokeWidth(indicatorLineWidth);
        canvas.drawLine(centerX,centerY - indicatorLineLen / 2,centerX,centerY + indicatorLineLen / 2, linePaint);
        // Paint's default FILL style fills the triangle.
        canvas.drawPath(indicatorPath,linePaint);
    }

    private int dpToPx(float dp) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getResources().getDisplayMetrics());
    }

    public void setCurrentValue(float newValue) {

        // The value is clamped to the scroll range, not the dial range.
        if (newValue < minScrollValue) {
            newValue = minScrollValue;
        }

        if (newValue > maxScrollValue) {
            newValue = maxScrollValue;
        }

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        // The change is animated through Scroller and computeScroll, so currentValue and the
        // listener update frame by frame rather than at once.
        int dx = (int) (newValue * gradationGap - scrollOffset);
        // Duration in ms is |dx| * 2000 over the scroll range, e.g. 300 px over the default 90
        // gives 6666 ms. maxScrollValue must differ from minScrollValue, since the range is the
        // divisor.
        int duration = Math.abs(dx) * 2000 / (maxScrollValue - minScrollValue);
        scroller.startScroll((int)scrollOffset,0,dx,0,duration);
        postInvalidate();
    }

    public float getCurrentValue() {

        // Last value set by updateValue or snapToNearest; it may be fractional during a drag or an
        // animation.
        return currentValue;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null stops
        // notifications.
        this.listener = listener;
    }
}
