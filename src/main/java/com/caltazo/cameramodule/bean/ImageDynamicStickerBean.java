/*
 * Describes one dynamic sticker choice: its icon (local resource or URL), file path, thumbnail,
 * identifying key, sort order and download readiness. Three constructors cover local stickers,
 * remote stickers with a given state, and placeholder entries that carry only a style. Equality
 * compares keys alone.
 */
package com.caltazo.cameramodule.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import unnamed.Countable;

public class ImageDynamicStickerBean {
    public boolean enabled;
    @NonNull
    public STYLE style = STYLE.NOT_USE;
    @DrawableRes
    public int iconRes;
    public String iconUrl;
    public String path;
    public String thumbUrl;
    public String key;
    public int sortOrder;
    public Countable stickerInfo;
    @NonNull
    public TYPE readyState = TYPE.NO_READY;
    /**
     * Local stickers start READY and NORMAL; the icon and key come from stickerInfo only when it
     * is non-null, so a null info leaves iconRes 0 and key null.
     */
    public ImageDynamicStickerBean(Countable stickerInfo,String path){
        //默认本地
        this.readyState = TYPE.READY;
        this.style = STYLE.NORMAL;
        this.stickerInfo = stickerInfo;
        if (stickerInfo != null)
            this.iconRes = stickerInfo.loadResources();
        this.path = path;
        if (stickerInfo != null)
            this.key = stickerInfo.getPackageName();
    }
    /**
     * The readyState comes from the caller, so a remote sticker can start as NO_READY, DOWNLOADING
     * or READY.
     */
    public ImageDynamicStickerBean(boolean enabled, String iconUrl, String path, String thumbUrl, String key, int sortOrder,@NonNull TYPE type) {
        this.enabled = enabled;
        this.readyState = type;
        this.style = STYLE.NORMAL;
        this.iconUrl = iconUrl;
        this.path = path;
        this.thumbUrl = thumbUrl;
        this.key = key;
        this.sortOrder = sortOrder;
    }

    public enum STYLE {
        NOT_USE,
        NORMAL
    }
    public enum TYPE {
        NO_READY,
        DOWNLOADING,
        READY
    }
    /**
     * Leaves readyState at NO_READY and every other field at its default, key included.
     */
    public ImageDynamicStickerBean(@NonNull STYLE style) {
        this.style = style;
    }
    /**
     * Two beans are equal when their keys match; a null key or a non-bean argument raises an
     * exception inside the try, which is caught and yields false.
     */
    @Override public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try{
            ImageDynamicStickerBean other = (ImageDynamicStickerBean) obj;
            return key.equals(other.key);
        }catch (Exception e){
            return false;
        }
    }
}
