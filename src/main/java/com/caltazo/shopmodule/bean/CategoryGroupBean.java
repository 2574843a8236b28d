/*
 * ShopDataParser adds categories through items and keeps a tab only when isValid.
 */
package com.caltazo.shopmodule.bean;

import java.util.ArrayList;
import java.util.List;

/** A store tab: its categories (the code names the list items and categories). */
public class CategoryGroupBean {
    public String title;
    /** Names the tab in the statistics. */
    public String sourceTag;
    public List<CategoryBean> items = new ArrayList<>();
    /**
     * Refers to the same list object as items, so additions through either field show in both;
     * assigning a new list to one field does not update the other.
     */
    public List<CategoryBean> categories = items;

    public boolean isValid() {
        return items != null && !items.isEmpty();
    }
}
