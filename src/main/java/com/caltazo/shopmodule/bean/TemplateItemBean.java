/*
 * A template entry with a banner, a picture count and a corner tag.
 */
package com.caltazo.shopmodule.bean;

public class TemplateItemBean extends ItemBean {
    public String storeBannerUrl;
    public int templatePicCount;
    /** "1" hot, "2" new. */
    public String cornerTag;
}
