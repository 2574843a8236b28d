/*
 * Four directory paths, for stickers, filters, templates and dynamic stickers, each built from the
 * application instance and a dot-prefixed name. As interface constants, they are computed once,
 * when the interface first initializes.
 */
package com.caltazo.shopmodule;

import com.common.MyApplication;
import com.meltador.appliances.FileUtils;

/**
 * 数据存储路径样式
 */
public interface StorageDirs {

    String stickerDir = FileUtils.getExternalCachePath(MyApplication.getInstance(), ".sticker");
    String filterDir = FileUtils.getExternalCachePath(MyApplication.getInstance(), ".filter");
    String templateDir = FileUtils.getExternalCachePath(MyApplication.getInstance(), ".template");
    String dynamicStickerDir = FileUtils.getExternalCachePath(MyApplication.getInstance(), ".dynamic_sticker");
}
