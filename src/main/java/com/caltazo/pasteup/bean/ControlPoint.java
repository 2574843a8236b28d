/*
 * Holds an index, a FloatPoint position and selected and locked flags, and exposes them only
 * through getters. getPoint returns the stored point itself, whose coordinates are public, so
 * callers can move it in place.
 */
package com.caltazo.pasteup.bean;

public class ControlPoint {

    private int index;
    private FloatPoint point;
    private boolean selected;
    private boolean locked;

    public ControlPoint() {
        index = 0;
        point = new FloatPoint(0, 0);
        selected = false;
        locked = false;
    }

    public ControlPoint(int index, float x, float y, boolean selected, boolean locked) {
        this.index = index;
        point = new FloatPoint(x, y);
        this.selected = selected;
        this.locked = locked;
    }

    public int getIndex() {
        return index;
    }

    public FloatPoint getPoint() {
        return point;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Builds a new FloatPoint for the copy, so moving the copy's point never moves the original.
     * It does not call super.clone, so the class needs no Cloneable.
     */
    @Override
    protected Object clone() {
        return new ControlPoint(index, point.xCoord, point.yCoord, selected, locked);
    }
}
