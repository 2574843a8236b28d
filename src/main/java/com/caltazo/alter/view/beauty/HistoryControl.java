/*
 * Operations an adjust view offers its host: history count and position for undo and redo,
 * toggling the original, the source and result bitmaps, and the SeekBar callbacks that drive the
 * adjustment.
 */
package com.caltazo.alter.view.beauty;

import android.graphics.Bitmap;
import android.widget.SeekBar;

public interface HistoryControl {
    int getHistoryCount();

    int getShowingHistoryIndex();

    void undo();

    void redo();

    void setShowOrigin(boolean showOrigin);

    /*
    provide a original bitmap, used as result bitmap
     */
    void setSourceBitmap(Bitmap bitmap);

    Bitmap getResultBitmap();

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
