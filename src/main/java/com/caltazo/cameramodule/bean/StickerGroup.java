/*
 * Bundles a titled sticker list with a key-indexed map of the same beans, built once in the
 * constructor.
 */
package com.caltazo.cameramodule.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerGroup {



    public Map<String, ImageDynamicStickerBean> stickerMap;
    public String title;
    public List<ImageDynamicStickerBean> stickers;

    public StickerGroup(String title, List<ImageDynamicStickerBean> stickers) {
        this.title = title;
        this.stickers = stickers;

        // The map is always created, so a null or empty list still yields an empty, non-null map.
        stickerMap = new LinkedHashMap<>();
        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        for (ImageDynamicStickerBean sticker : stickers) {
            // If two stickers share a key, the later one replaces the earlier value, but
            // LinkedHashMap keeps that key at its first insertion position.
            stickerMap.put(sticker.key, sticker);
        }
    }



}
