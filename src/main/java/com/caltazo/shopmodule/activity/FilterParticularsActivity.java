/*
 * Binds the shared detail screen to filter packages. It supplies the FILTER type, opens a path as
 * a FilterSource and takes the installed picture from loadAppInfo.
 */
package com.caltazo.shopmodule.activity;

import android.content.Context;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.FilterItemBean;

import unnamed.FilterSource;
import unnamed.PluginResources;

/** The detail screen of a filter package. */
public class FilterParticularsActivity extends ParticularsActivity {

    /**
     * entrySource ends up as the download button's statistics page name.
     */
    public static void startWithBean(Context context, FilterItemBean item, boolean fromSearch, String entrySource) {
        start(context, FilterParticularsActivity.class, item, entrySource);
    }

    public static void startWithPath(Context context, String path, boolean editable) {
        start(context, FilterParticularsActivity.class, path, editable);
    }

    @Override
    protected LocalResManager.ResType getResType() {
        return LocalResManager.ResType.FILTER;
    }

    @Override
    protected PluginResources openPackage(String path) {
        return new FilterSource(path);
    }

    @Override
    protected int getPictureRes(PluginResources source) {
        // The returned int is used as a drawable id inside the package's own resources.
        return ((FilterSource) source).loadAppInfo();
    }
}
