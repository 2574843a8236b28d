/*
 * Holds one selectable face option: a name returned by getKey, a selected flag, selected and
 * unselected image ids and a text id. Several getters read the same field: getSelectedIcon and
 * getSelectedImage both return selectedImage, getUnselectedIcon matches getUnselectedImage, and
 * getText matches getTextRes. So setSelectedIcon changes both selected getters.
 */
package com.caltazo.facefuse.bean;

public class FaceBean {

    /**
     * 名称
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean selected;
    /**
     * 选中背景图
     */
    private int selectedImage;
    /**
     * 未选中背景图
     */
    private int unselectedImage;
    /**
     * 文本
     */
    private int textRes;

    public FaceBean(String name, boolean selected, int selectedImage, int unselectedImage, int textRes) {
        this.name = name;
        this.selected = selected;
        this.selectedImage = selectedImage;
        this.unselectedImage = unselectedImage;
        this.textRes = textRes;
    }

    /**
     * Returns the name given at construction; with no setter it stays fixed.
     */
    public String getKey() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public int getSelectedIcon() {
        return selectedImage;
    }

    public void setSelectedIcon(int selectedImage) {
        this.selectedImage = selectedImage;
    }

    public int getUnselectedIcon() {
        return unselectedImage;
    }

    public int getText() {
        return textRes;
    }

    public int getUnselectedImage() {
        return unselectedImage;
    }

    public void setUnselectedImage(int unselectedImage) {
        this.unselectedImage = unselectedImage;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }
}
