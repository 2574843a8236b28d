/*
 * A RelativeLayout that draws a RippleEffect behind its children. Touch down and move events move
 * the ripple's hotspot to the finger, and drawable state changes are forwarded to the effect. The
 * effect calls back through onChanged, which invalidates the layout so dispatchDraw paints the new
 * ripple frame. The effect is created in the constructor, so setMask and getEffect work straight
 * away.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.caltazo.core.view.material.RippleEffect;

public class RippleRelativeLayout extends RelativeLayout implements RippleEffect.EffectListener {
    private RippleEffect effect;
    private boolean rippleEnabled = true;

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout registers itself as the effect's listener, which is how ripple changes reach
        // onChanged and trigger a redraw.
        initEffect();
    }

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }

    private void initEffect() {
        effect = new RippleEffect(getContext());
        effect.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Passes the touch on and starts the ripple effect on down and move events
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            // Each move event moves the ripple to the finger's position, so the ripple follows
            // a drag.
            case MotionEvent.ACTION_MOVE:
                if (effect != null && rippleEnabled) {
                    effect.setHotspot(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return result;
    }

    /**
     * Draws the ripple effect before the children
     *
     * @param canvas Canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (effect != null && rippleEnabled) {
            // The effect is drawn before super.dispatchDraw, so the children paint on top of the
            // ripple.
            effect.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // effect stays null until the constructor has run initEffect, so the null check covers
        // calls made before that point.
        if (effect != null && rippleEnabled) {
            // Passes states such as pressed to the effect, which can then react to presses.
            effect.setState(getDrawableState());
        }
    }

    public RippleEffect getEffect() {
        return effect;
    }

    public void setMask(Drawable drawable) {
        // The drawable is handed to the effect as its background, presumably the area the ripple
        // is shown in.
        effect.setBackground(drawable);
    }

    @Override
    public void onChanged(RippleEffect effect) {
        invalidate();
    }
}
