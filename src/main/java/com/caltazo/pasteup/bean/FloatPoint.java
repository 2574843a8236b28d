/*
 * A mutable 2D point with public coordinates, offered with exact and tolerant comparisons. copy()
 * and clone() both return a new, independent plain FloatPoint.
 */
package com.caltazo.pasteup.bean;

public class FloatPoint {
    public float xCoord;
    public float yCoord;

    /**
     * Delegates to copy() rather than super.clone(). A subclass such as CollageChangePoint
     * therefore comes back as a plain FloatPoint without its extra fields.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public FloatPoint(FloatPoint floatPoint) {
        this.xCoord = floatPoint.xCoord;
        this.yCoord = floatPoint.yCoord;
    }

    public void set(FloatPoint other) {
        this.xCoord = other.xCoord;
        this.yCoord = other.yCoord;
    }

    public void set(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public void offset(float xOff, float yOff) {
        this.xCoord += xOff;
        this.yCoord += yOff;
    }

    /**
     * Uses exact float ==, so 0.0f equals -0.0f, while NaN coordinates never compare equal, not
     * even to themselves through this check.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FloatPoint))
            return false;

        if (obj == this)
            return true;

        FloatPoint p2 = (FloatPoint) obj;
        return xCoord == p2.xCoord && yCoord == p2.yCoord;
    }

    /**
     * Each axis must differ by strictly less than 0.013. Example: (0.5, 0.5) against (0.51, 0.5)
     * differs by 0.01 and matches, while (0.52, 0.5) differs by 0.02 and does not.
     */
    public boolean approxEquals(Object obj) {
        if (!(obj instanceof FloatPoint))
            return false;

        if (obj == this)
            return true;

        final float epsilon = 0.013f;
        FloatPoint p2 = (FloatPoint) obj;
        return (Math.abs(this.xCoord - p2.xCoord) < epsilon) &&
                (Math.abs(this.yCoord - p2.yCoord) < epsilon);
    }

    @Override
    public String toString() {
        return "x = " + this.xCoord + "  y = " + this.yCoord;
    }

    protected FloatPoint copy() {
        return new FloatPoint(this.xCoord, this.yCoord);
    }
}
