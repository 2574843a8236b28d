/*
 * ShopDataParser sets type through valueOf on the json name, so a parsed category never has a null
 * type.
 */
package com.caltazo.shopmodule.bean;

import java.util.ArrayList;
import java.util.List;

/** A row of a store tab: its kind, title and entries. */
public class CategoryBean {
    public enum CategoryType {
        BANNER, TEMPLATE, STICKER, FILTER, DYNAMIC_STICKER
    }

    public CategoryType type;
    public String title;
    public List<BaseItemBean> items = new ArrayList<>();
}
