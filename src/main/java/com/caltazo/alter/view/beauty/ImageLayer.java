/*
 * Sticker that marks one warp region. BustyAdjustView reads only its rect and active flag, and
 * every move, flip, rotate, remove and lock capability here reports false.
 */
package com.caltazo.alter.view.beauty;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import unnamed.BitmapSticker;

public class ImageLayer extends BitmapSticker {
    private LayerListener moveListener;
    /**
     * True while the region takes part in warping; DualLayerHandler clears it when the layer is
     * removed and sets it when the layer is re-added.
     */
    private boolean active = true;

    public ImageLayer(@NonNull Bitmap drawable) {
        super(drawable);
    }

    @Override
    public void setRect(RectF rect) {
        super.setRect(rect);
        if (moveListener != null) {
            // The listener receives a copy, so changing it cannot alter the layer's rect.
            moveListener.onLayerChanged(this, new RectF(rect));
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    interface LayerListener {
        void onLayerChanged(ImageLayer layer, RectF layerRect);
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isFlippedHorizontally() {
        return false;
    }

    @Override
    public boolean isFlippedVertically() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
