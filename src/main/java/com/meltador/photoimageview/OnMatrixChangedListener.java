package com.meltador.photoimageview;

import android.graphics.RectF;

/**
 * Told whenever PhotoView's display matrix changes.
 */
public interface OnMatrixChangedListener {
    /**
     * @param rect the shown image rectangle in view coordinates
     */
    void onMatrixChanged(RectF rect);
}
