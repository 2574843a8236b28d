/*
 * Holds the two warp regions as stickers in edit mode and makes sure one of them is always
 * present. They start unrotated at 35% and 65% across the container, vertically centred, each a
 * fifth of its width.
 */
package com.caltazo.alter.view.beauty;

import android.graphics.Rect;

import unnamed.FloatRect;
import unnamed.StickerView;

public class DualLayerHandler extends StickerView {
    private ImageLayer firstLayer, secondLayer;

    public DualLayerHandler(Rect rect, final ImageLayer firstLayer,
                            final ImageLayer secondLayer) {
        super(rect);
        setEditMode(true);
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
        addSticker(this.firstLayer, new FloatRect(0.35f, 0.5f, 0, 0.2f));
        addSticker(this.secondLayer, new FloatRect(0.65f, 0.5f, 0, 0.2f));
    }

    @Override
    public void removeStickerAt(int index) {
        // With both present, the current layer is deactivated and the sticker at index is removed.
        // With only one left, delete instead re-activates the other layer and re-adds it where it
        // last was, given as fractions of the container.
        if (getStickers().size() > 1) {
            ((ImageLayer) getCurrentSticker()).setActive(false);
            super.removeStickerAt(index);
        }
        else {
            ImageLayer layer;
            if (firstLayer == getCurrentSticker()) {
                layer = secondLayer;
            } else {
                layer = firstLayer;
            }
            layer.setActive(true);
            addSticker(layer, new FloatRect(layer.getRect().centerX() / containerRect.width(),
                    layer.getRect().centerY() / containerRect.height(),
                    layer.getRotation(),
                    layer.getRect().width() / containerRect.width()));
        }
    }
}
