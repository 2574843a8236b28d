/*
 * A FloatPoint that also records whether it is horizontal or vertical, stored in the orientation
 * field.
 */
package com.caltazo.pasteup.bean;

public class CollageChangePoint extends FloatPoint {

    public enum Orientation {
        horizontal, vertical
    }

    public Orientation orientation;


    public CollageChangePoint(float xCoord, float yCoord, Orientation orientation) {
        super(xCoord, yCoord);
        this.orientation = orientation;
    }
}
