/*
 * Copies each matrix's nine values when set. On every frame it writes a linear mix of the two sets
 * into the transformation's matrix.
 */
package com.meltador.appliances;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Moves a Transformation's matrix from a start matrix to an end matrix, value by value. */
public class MatrixAnimation extends Animation {
    /**
     * Buffers reused across frames; start and end hold copies, so later changes to the given
     * matrices have no effect.
     */
    private final float[] start = new float[9], end = new float[9], now = new float[9];

    public MatrixAnimation(Matrix startMatrix, Matrix endMatrix) {
        setStartMatrix(startMatrix);
        setEndMatrix(endMatrix);
    }

    public void setStartMatrix(Matrix matrix) {
        matrix.getValues(start);
    }

    public void setEndMatrix(Matrix matrix) {
        matrix.getValues(end);
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // t is the interpolated time, so a scale going from 1 to 3 is 2 at t 0.5.
        for (int i = 0; i < 9; i++) now[i] = start[i] + (end[i] - start[i]) * t;
        transformation.getMatrix().setValues(now);
    }
}
