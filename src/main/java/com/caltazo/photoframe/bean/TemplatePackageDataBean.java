/*
 * Holds one template package for the chooser bar. It is either a template already on the device or
 * a remote package known by its URLs, size and download state. Equality is decided by packageId
 * alone.
 */
package com.caltazo.photoframe.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import unnamed.DimensionsSource;

public class TemplatePackageDataBean {

    /**
     * The chooser shows a download dialog for NO_READY and DOWNLOADING, and selects only READY
     * packages.
     */
    public static enum TYPE {NO_READY, DOWNLOADING, READY}

    public DimensionsSource template;

    @NonNull
    public TYPE type = TYPE.NO_READY;
    @DrawableRes
    public int previewResId;
    public String thumbnailUrl;
    public String downloadUrl;
    public String title;
    public String packageId;
    public boolean premium;

    public int fileSize;

    /**
     * For a local template the type is always READY, and the preview resource and packageId are
     * taken from the template. A null template leaves them 0 and null.
     */
    public TemplatePackageDataBean(DimensionsSource template, String title) {
        this.type = TYPE.READY;
        this.template = template;
        if (null != template) {
            previewResId = template.loadResources();
        }
        this.title = title;

        if (null != template) {
            this.packageId = template.getPackageName();
        }
    }

    public TemplatePackageDataBean(boolean premium, String imageUrl,
                                   String title, String thumbnailUrl, String packageId,
                                   int fileSize, @NonNull TYPE type) {
        this.premium = premium;
        this.type = type;
        this.downloadUrl = imageUrl;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.packageId = packageId;

        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) return false;

        TemplatePackageDataBean bean = (TemplatePackageDataBean) obj;
        return this.packageId.equals(bean.packageId);
    }
}
