/*
 * Keeps an ordered list of CropPolygons along with a modified flag. copy() and clone() deep-copy
 * every polygon into a fresh list.
 */
package com.caltazo.pasteup.bean;

import java.util.ArrayList;

public class PolygonList {
    private ArrayList<CropPolygon> shapes = new ArrayList<CropPolygon>();
    private boolean modified;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public CropPolygon getShape(int index) {
        return shapes.get(index);
    }

    public ControlPoint getShapeState(int index) {
        return shapes.get(index).getState();
    }

    public void addShape(CropPolygon p) {
        shapes.add(p);
    }

    public int size() {
        return shapes.size();
    }

    /**
     * Each polygon is copied through CropPolygon.copy(), so vertices and states are not shared
     * with the source. The modified flag is not carried over and starts as false in the new list.
     */
    public PolygonList copy() {
        PolygonList l = new PolygonList();
        if (shapes != null) {
            for (int i = 0; i < shapes.size(); i++) {
                CropPolygon p = shapes.get(i);
                l.addShape(p.copy());
            }
        }
        return l;
    }
}
