/*
 * Binds the shared detail screen to template packages: the TEMPLATE type, paths opened as
 * TemplateInfo, and the installed picture from loadResources.
 */
package com.caltazo.shopmodule.activity;

import android.content.Context;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.TemplateItemBean;

import unnamed.PluginResources;
import unnamed.TemplateInfo;

/** The detail screen of a template package (the store closes it when a template is applied from the frame editor). */
public class TemplateParticularsActivity extends ParticularsActivity {

    /**
     * Catalogue launches put only the item and the entry source in the intent.
     */
    public static void start(Context context, TemplateItemBean item, boolean purchased, String entrySource) {
        start(context, TemplateParticularsActivity.class, item, entrySource);
    }

    public static void startFromPath(Context context, String path, boolean editable) {
        start(context, TemplateParticularsActivity.class, path, editable);
    }

    @Override
    protected LocalResManager.ResType getResType() {
        return LocalResManager.ResType.TEMPLATE;
    }

    @Override
    protected PluginResources openPackage(String path) {
        return new TemplateInfo(path);
    }

    @Override
    protected int getPictureRes(PluginResources source) {
        // The returned int is used as a drawable id inside the template package's own resources.
        return ((TemplateInfo) source).loadResources();
    }
}
