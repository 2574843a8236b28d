/*
 * A selectable option. name is the key copied into MergeBean, while imageRes and nameRes are the
 * drawable and string resource ids EthnicityListAdapter shows. selected is the only mutable field,
 * flipped by click handlers.
 */
package com.caltazo.facefuse.bean;

public class EthnicityBean {

    /**
     * 名称
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean selected;
    /**
     * 背景图
     */
    private int imageRes;
    /**
     * 文本
     */
    private int nameRes;

    public EthnicityBean(String name,  boolean selected, int imageRes, int nameRes) {
        this.name = name;
        this.selected = selected;
        this.imageRes = imageRes;
        this.nameRes = nameRes;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
