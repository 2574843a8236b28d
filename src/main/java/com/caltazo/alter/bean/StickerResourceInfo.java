/*
 * Plain mutable holder for one grid cell's sticker, filled field by field with no checks.
 */
package com.caltazo.alter.bean;

import android.content.res.Resources;

/**
 * One sticker of a package grid: the package's Resources, the drawable id (version), the edit
 * width in px, the thumbnail size, the package label, and (height) the sticker's index.
 */
public class StickerResourceInfo {
    public Resources resources;
    public int version;
    public int width;
    public int size;
    public String label;
    public int height;
}
