/*
 * Represents the line through two points in one of three forms: horizontal with a constant y,
 * vertical with a constant x, or slope and intercept. It evaluates y from x and x from y. The
 * horizontal test runs first, so two identical points give a horizontal line.
 */
package com.meltador.appliances;

/**
 * Linear function in y = kx + b form.
 */
public class LinearFunction {
    private boolean vertical;
    private boolean horizontal;
    private float intercept;
    private float slope;
    private float constantY;
    private float constantX;

    public LinearFunction(float x1,float y1,float x2,float y2) {
        this.vertical = false;
        this.horizontal = false;
        if (y1 == y2) {
            this.horizontal = true;
            this.constantY = y1;
        } else if (x1 == x2) {
            this.vertical = true;
            this.constantX = x1;
        } else {
            // For example, the points (0,1) and (2,5) give a slope of 2 and an intercept of 1.
            this.slope = (y2 - y1) / (x2 - x1);
            this.intercept = y1 - (this.slope * x1);
        }
    }

    public float getSlope(){
        return this.slope;
    }

    public boolean isHorizontal(){
        return this.horizontal;
    }

    public boolean isVertical(){
        return this.vertical;
    }

    /**
     * A vertical line has no single y, so it returns 0.
     */
    public float valueAt(float x){
        float value = 0.0f;
        if (this.horizontal) {
            return this.constantY;
        }
        if (!this.vertical) {
            value = (this.slope * x) + this.intercept;
        }
        return value;
    }

    /**
     * A horizontal line has no single x, so it returns 0.
     */
    public float solveX(float y){
        if (this.horizontal) {
            return 0.0f;
        }
        if (this.vertical) {
            return this.constantX;
        }
        return (y - this.intercept) / this.slope;
    }
}
