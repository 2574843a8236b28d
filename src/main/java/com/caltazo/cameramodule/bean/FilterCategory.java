/*
 * Groups filter beans under a named, described category with a visibility flag, storing the
 * caller's list by reference rather than copying it.
 */
package com.caltazo.cameramodule.bean;

import java.util.List;

public class FilterCategory {

    public List<FilterBean> filters;
    public boolean visible;
    public String description;
    public String name;

    public FilterCategory(String name, String description, List<FilterBean> filters, boolean visible) {
        this.name = name;
        this.filters = filters;
        this.visible = visible;
        this.description = description;
    }
}
