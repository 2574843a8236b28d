/*
 * ShopDataParser fills every field with opt defaults, so parsed strings are never null and missing
 * numbers are 0.
 */
package com.caltazo.shopmodule.bean;

/** A downloadable resource package of the catalogue. */
public class ItemBean extends BaseItemBean {
    public String packageName;
    public String downloadUrl;
    public String title;
    public String storeImageUrl;
    public int pluginVersion;
    /** Unlocked by rating before download (VIP users). */
    public boolean needReward;
}
