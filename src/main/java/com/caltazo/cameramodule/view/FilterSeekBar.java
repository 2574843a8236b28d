/*
 * A popup seek bar that edits the value of one adjustable GPU filter. bindFilter shows the popup
 * above the anchor, stores the filter and sets the bar from the filter's current value; after
 * that, every progress change writes the mapped value back. Progress 0 to 100 maps linearly onto
 * the filter's min to max range.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.library.gpuimage.IAdjustFilter;
import com.caltazo.alter.view.SeekBarPopup;

public class FilterSeekBar extends SeekBarPopup {


    public FilterSeekBar(Context context, ProgressListener listener) {
        super(context, listener);

    }


    private IAdjustFilter filter;

    public void bindFilter(View anchor, IAdjustFilter filter) {
        super.showWithDelay(anchor, 0L, Gravity.TOP);
        // onProgressChanged uses this field with no null check, so it relies on bindFilter having
        // run first.
        this.filter = filter;
        int progress = valueToProgress(filter.getFilterValue(), filter.getMinValue(), filter.getMaxValue());
        seekBar.setProgress(progress);
        showValue(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        filter.setFilterValue(progressToValue(progress, filter.getMinValue(), filter.getMaxValue()));
    }

    private float progressToValue(int progress, float min, float max) {
        // Example: with min -1 and max 1, progress 75 gives 0.5.
        return progress / 100.0f * (max - min) + min;

    }

    private int valueToProgress(float value, float min, float max) {
        // The cast truncates toward zero; value 0.5 in the range -1 to 1 gives 75, and equal min
        // and max give NaN, which the cast turns into 0.
        return (int) (100.0f * ((value - min) / (max - min)));
    }
}
