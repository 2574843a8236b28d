/*
 * Callback contract that a collage uses to report edits to its canvas offset and child views, and
 * also events for clearing, saving, refreshing and resizing.
 */
package com.caltazo.pasteup.view;

public interface CollageActionListener {
    void onOffsetChanged(float offsetX, float offsetY);

    void onViewAdded(CollageView view);

    void onViewMoved(CollageView colleageView, float childOffsetX, float childOffsetY);

    void onViewTransformed(CollageView collageView, float startX, float startY, float deltaAngle, float newScale);

    void onCollageCleared();

    void onCollageSaved();

    void onCollageChanged();

    void onCollageRefresh();

    void onSizeChanged(int width, int height);
}
