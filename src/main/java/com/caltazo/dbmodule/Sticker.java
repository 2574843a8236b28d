/*
 * A STICKER row whose package reader is a StickerSource built from its path.
 */
package com.caltazo.dbmodule;

import unnamed.StickerSource;

public class Sticker extends ResEntity<StickerSource> {

    @Override
    StickerSource openResolver(String path) {
        return new StickerSource(path);
    }
}
