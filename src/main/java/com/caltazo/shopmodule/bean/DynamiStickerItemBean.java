/*
 * ShopDataParser reads iconImageUrl alongside the shared fields.
 */
package com.caltazo.shopmodule.bean;

/** A camera (dynamic) sticker. */
public class DynamiStickerItemBean extends ItemBean {
    public String iconImageUrl;
}
