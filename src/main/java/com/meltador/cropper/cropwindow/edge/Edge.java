/*
 * The constants hold the crop window as shared mutable state; CropImageView writes them when
 * resetting or dragging and reads them when drawing or cropping.
 */
package com.meltador.cropper.cropwindow.edge;

/**
 * The four sides of the crop window. Each holds its position in view coordinates (x for LEFT and
 * RIGHT, y for TOP and BOTTOM); there is one crop window at a time.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }
}
