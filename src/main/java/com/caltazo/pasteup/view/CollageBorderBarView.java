/*
 * Bar with two seek bars, one for border width and one for corner rounding. Each progress change
 * goes to that bar's own listener, and the final value is logged when the user lifts the finger.
 * onFinishInflate binds both bars and must run before setBarType, which resets them to 25 and 0.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.EventTracker;

public class CollageBorderBarView extends BaseBarView implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar borderSeekBar;
    private OnBorderSizeChangeListener borderSizeListener;

    private OnRoundSizeChangeListener roundSizeListener;

    private AppCompatSeekBar roundSeekBar;

    public CollageBorderBarView(Context context) {
        super(context);
    }

    public CollageBorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageBorderBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        borderSeekBar = (AppCompatSeekBar) findViewById(R.id.border_seek_bar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        roundSeekBar = (AppCompatSeekBar) findViewById(R.id.round_seek_bar);
        roundSeekBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void setBarType(BaseBarView.BarType barType) {
        super.setBarType(barType);
        // setProgress calls onProgressChanged whenever the value differs from the current one, so
        // a reset also sends these defaults to the listeners.
        borderSeekBar.setProgress(25);
        roundSeekBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == borderSeekBar) {
            if (borderSizeListener != null) {
                borderSizeListener.onBorderSizeChanged(progress);
            }
        } else if (seekBar == roundSeekBar) {
            if (roundSizeListener != null) {
                roundSizeListener.onRoundSizeChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == borderSeekBar) {
            EventTracker.event("border_width_o")
                    .put("eb_key1", seekBar.getProgress())
                    .report();
        } else if (seekBar == roundSeekBar) {
            EventTracker.event("border_round_o")
                    .put("eb_key1", seekBar.getProgress())
                    .report();
        }
    }

    public void setOnBorderSizeChangeListener(OnBorderSizeChangeListener listener) {
        this.borderSizeListener = listener;
    }

    public void setOnRoundSizeChangeListener(OnRoundSizeChangeListener listener) {
        this.roundSizeListener = listener;
    }

    public interface OnBorderSizeChangeListener {
        void onBorderSizeChanged(int progress);
    }

    public interface OnRoundSizeChangeListener {
        void onRoundSizeChanged(int progress);
    }
}
