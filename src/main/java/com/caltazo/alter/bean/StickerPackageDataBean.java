/*
 * Models one sticker package in the sticker bar. type starts as NO_READY, and the Source interface
 * exposes an installed package's resources, drawable ids, sizes, label and icon.
 */
package com.caltazo.alter.bean;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;

/**
 * One sticker package of the sticker bar: READY packages carry their source, the others only what
 * the download needs (packageId is the download key, summary the name the store and entry links
 * use).
 */
public class StickerPackageDataBean {

    public enum TYPE {NO_READY, DOWNLOADING, READY}

    /**
     * The stickers of an installed package.
     */
    public interface Source {
        Resources getResources();

        /** drawable ids of the stickers */
        Iterable<Integer> getVersions();

        /** width of a new sticker in px */
        int getWidth();

        int getSize();

        /** package name */
        String getLabel();

        @DrawableRes
        int getIconResId();
    }

    public TYPE type = TYPE.NO_READY;
    public String packageId;
    public String summary;
    public String name;
    public boolean selected;
    @DrawableRes
    public int iconResId;
    public Source source;

    /**
     * Copies every field except selected, so the target keeps its own selection state. source is
     * shared by reference, not duplicated.
     */
    public void copyFrom(StickerPackageDataBean other) {
        type = other.type;
        packageId = other.packageId;
        summary = other.summary;
        name = other.name;
        iconResId = other.iconResId;
        source = other.source;
    }
}
