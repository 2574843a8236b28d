/*
 * Crop view that darkens the area outside the crop window using four rectangles, whose bounds come
 * from the shared Edge coordinates.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.meltador.cropper.CropImageView;
import com.meltador.cropper.cropwindow.edge.Edge;

public class CropView extends CropImageView {
    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawSurroundingArea(@NonNull Canvas canvas) {
        // Edge coordinates are static values in view pixels that describe the current crop window.
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // Draw shadow rectangles
        canvas.drawRect(0, 0, getWidth(), top, surroundingAreaPaint); // top
        // The side strips span only from top to bottom, between the full-width top and bottom
        // strips. As a result, no area outside the window is painted twice.
        canvas.drawRect(0, top, left, bottom, surroundingAreaPaint); // left
        canvas.drawRect(0, bottom, getWidth(), getHeight(), surroundingAreaPaint); // bottom
        canvas.drawRect(right, top, getWidth(), bottom, surroundingAreaPaint); // right
    }
}
