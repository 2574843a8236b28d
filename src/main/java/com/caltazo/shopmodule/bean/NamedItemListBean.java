/*
 * Pairs a page title with a raw list that LocalPageContentView passes unchanged to its adapter.
 */
package com.caltazo.shopmodule.bean;

import java.util.List;

/** A page of the local resources: its name and the installed packages. */
public class NamedItemListBean {
    public String name;
    public List items;

    public NamedItemListBean(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
