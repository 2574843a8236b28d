/*
 * Binds the shared detail screen to sticker packages. It supplies the STICKER type and opens paths
 * as a StickerSource. The installed picture comes from the first index, the store picture from the
 * first preview.
 */
package com.caltazo.shopmodule.activity;

import android.content.Context;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.ItemBean;
import com.caltazo.shopmodule.bean.StickerItemBean;

import unnamed.PluginResources;
import unnamed.StickerSource;

/** The detail screen of a sticker package. */
public class StickerParticularsActivity extends ParticularsActivity {

    public static void start(Context context, StickerItemBean item, boolean fromSearch, String entrySource) {
        start(context, StickerParticularsActivity.class, item, entrySource);
    }

    public static void start(Context context, String path, boolean editable) {
        start(context, StickerParticularsActivity.class, path, editable);
    }

    @Override
    protected LocalResManager.ResType getResType() {
        return LocalResManager.ResType.STICKER;
    }

    @Override
    protected PluginResources openPackage(String path) {
        return new StickerSource(path);
    }

    @Override
    protected int getPictureRes(PluginResources source) {
        return ((StickerSource) source).getIndexes().get(0);
    }

    @Override
    protected String getPictureUrl(ItemBean item) {
        StickerItemBean sticker = (StickerItemBean) item;
        // Falls back to storeImageUrl when the list is null or empty; e.g. previews [a, b] show a,
        // while an empty list shows the store image.
        return sticker.previewUrlList == null || sticker.previewUrlList.isEmpty() ? item.storeImageUrl : sticker.previewUrlList.get(0);
    }
}
