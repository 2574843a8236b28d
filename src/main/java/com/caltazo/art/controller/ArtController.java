/*
 * Builds the list of art style tiles for the art screen and tracks which tile is selected. Each
 * style gets a weight vector with a single 1 at its own index, and every getArtList call rebuilds
 * the list.
 */
package com.caltazo.art.controller;

import com.common.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.ArtItem;

/**
 * The art styles: the original tile, then the styles, each with its weights for the model (one style picked).
 * ART_DIR holds the results of the current screen.
 */
public class ArtController {
    /**
     * Evaluated when the class loads, so the application context must exist by then.
     */
    public static final String ART_DIR = new File(MyApplication.getContext().getCacheDir(), "art").getPath();
    private static final ArtController instance = new ArtController();
    /**
     * NAMES and THUMBS are parallel arrays: index i of each describes the same style.
     */
    private static final String[] NAMES = {"Candy", "Mosaic", "Udnie", "Portrait", "Sketch"};
    private static final int[] THUMBS = {R.drawable.art_style1, R.drawable.art_style2, R.drawable.art_style3,
            R.drawable.art_style4, R.drawable.art_style5};
    private List<ArtItem> artList;

    public static ArtController getInstance() {
        return instance;
    }

    /** A fresh list for a new screen, the original selected; the last two, portrait styles, need the subscription. */
    public List<ArtItem> getArtList() {
        artList = new ArrayList<>();
        ArtItem original = new ArtItem(R.drawable.icon_filter_default_off, "Original", false);
        original.isOriginal = original.isSelected = true;
        artList.add(original);
        for (int i = 0; i < NAMES.length; i++) {
            ArtItem item = new ArtItem(THUMBS[i], NAMES[i], false);
            item.styleParams = new float[26];
            // For example, Mosaic at i = 1 gets weights with only slot 1 set to 1, and all other
            // slots stay 0.
            item.styleParams[i] = 1f;
            item.isLocked = item.pro = item.isFace = i >= 3;
            artList.add(item);
        }
        return artList;
    }

    public ArtItem getCurrentItem() {
        if (artList == null) {
            // Builds the list lazily. A later getArtList call replaces it, dropping any selection
            // made on the old list.
            getArtList();
        }
        for (ArtItem item : artList) {
            if (item.isSelected) {
                return item;
            }
        }
        return artList.get(0);
    }
}
