/*
 * Extends the bitmap sticker with a label and an index fixed at construction, so a placed sticker
 * still knows which package entry it came from.
 */
package com.caltazo.alter.bean;

import android.graphics.Bitmap;

import unnamed.BitmapSticker;

/**
 * A sticker picked from a package grid: the bitmap plus the package label and the sticker's index
 * in that package, which the statistics report.
 */
public class StickerItem extends BitmapSticker {
    private final String name;
    private final int category;

    public StickerItem(Bitmap bitmap, String name, int category) {
        super(bitmap);
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }
}
