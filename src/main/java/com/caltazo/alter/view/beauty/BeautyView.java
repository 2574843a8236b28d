/*
 * Shows one full-size adjuster child view at a time, picked by BeautyType, over a shared source
 * bitmap. setBitmap and setBeautyType build the child, hand it the bitmap and queue removal of the
 * previous child. Seek bar events, undo and redo requests and result requests all go to whichever
 * adjuster is current. Until an adjuster exists, these calls do nothing or return null or false.
 */
package com.caltazo.alter.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.caltazo.alter.view.HistoryView;

/**
 * Implements both listener interfaces so it can be registered directly on a seek bar and on a
 * HistoryView, which setHistoryView does.
 */
public class BeautyView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, HistoryView.HistoryListener {

    public enum BeautyType {
        BUSTY,
        REFINE,
        BUTTOCKS,
        LEGGY
    }

    /**
     * Type of the current adjuster; null forces the next setBeautyType to build a new one.
     */
    private BeautyType beautyType;
    private Bitmap sourceBitmap;
    /**
     * Current adjuster; every delegating method reads it at call time, so the calls go to
     * whichever adjuster setBeautyType installed last.
     */
    private HistoryControl adjuster;
    /**
     * One params object is shared by every child, so each adjuster fills this view.
     */
    private LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
    private HistoryView historyView;

    public BeautyView(@NonNull Context context) {
        this(context, null);
    }

    public BeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap, BeautyType beautyType) {
        // A different bitmap always gets a fresh adjuster, even for the type already shown.
        if (bitmap != sourceBitmap) this.beautyType = null;
        sourceBitmap = bitmap;
        setBeautyType(beautyType);
    }

    public void setBeautyType(BeautyType beautyType) {
        // Without a bitmap nothing is built and the requested type is not stored, so a later
        // setBitmap must pass the type again.
        if (sourceBitmap == null) return;
        // Choosing the type already shown keeps the existing adjuster and its history.
        if (beautyType == this.beautyType) return;
        // Captured before the branches below overwrite adjuster.
        final HistoryControl previousAdjuster = adjuster;
        if (beautyType == BeautyType.BUSTY) {
            BustyAdjustView bustyAdjustView = new BustyAdjustView(getContext());
            addView(bustyAdjustView, layoutParams);
            adjuster = bustyAdjustView;
        }
        if (beautyType == BeautyType.REFINE) {
            RefineAdjustView refineAdjustView = new RefineAdjustView(getContext());
            addView(refineAdjustView, layoutParams);
            adjuster = refineAdjustView;
        }
        if (beautyType == BeautyType.BUTTOCKS) {
            ButtockAdjustView buttockAdjustView = new ButtockAdjustView(getContext());
            addView(buttockAdjustView, layoutParams);
            adjuster = buttockAdjustView;
        }
        if (beautyType == BeautyType.LEGGY) {
            LeggyAdjustView leggyAdjustView = new LeggyAdjustView(getContext());
            addView(leggyAdjustView, layoutParams);
            adjuster = leggyAdjustView;
        }
        this.beautyType = beautyType;
        adjuster.setSourceBitmap(sourceBitmap);
        // The previous adjuster is removed only after the new one has been added.
        if (previousAdjuster instanceof View) {
            // Removal runs on a later pass of the message loop, so both children stay attached
            // until then, with the new one drawn on top because it was added last.
            post(new Runnable() {
                @Override
                public void run() {
                    removeView(((View) previousAdjuster));
                }
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (adjuster != null) {
            adjuster.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (adjuster != null)
            adjuster.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (adjuster != null)
            adjuster.onStopTrackingTouch(seekBar);
    }

    /**
     * Returns null until an adjuster has been created.
     */
    public Bitmap getBeautyBitmap() {
        if (adjuster != null) {
            return adjuster.getResultBitmap();
        }
        return null;
    }

    public void setHistoryView(HistoryView historyView) {
        this.historyView = historyView;
        // historyView must be non-null here, because it is dereferenced at once.
        this.historyView.setOnHistoryViewListener(this);
    }

    @Override
    public void undo() {
        if (adjuster != null) {
            adjuster.undo();
        }
    }

    @Override
    public void redo() {
        if (adjuster != null) {
            adjuster.redo();
        }
    }

    @Override
    public boolean canUndo() {
        // An index of -1, or no adjuster, means nothing to undo; index 0 already allows undo.
        int currentIndex = adjuster != null ? adjuster.getShowingHistoryIndex() : -1;
        return currentIndex > -1;
    }

    @Override
    public boolean canRedo() {
        if (adjuster == null) return false;
        int currentIndex = adjuster.getShowingHistoryIndex();
        int count = adjuster.getHistoryCount();
        // With count 3, index 1 gives 1 < 2, so redo is allowed; index 2 gives false, and count 0
        // always gives false.
        return count >= 1 && currentIndex < count - 1;
    }

    public void setAdjustEnabled(boolean enabled) {
        if (adjuster != null) {
            adjuster.setShowOrigin(enabled);
        }
    }

    public String getCurrentPageName() {
        // "brest" is returned when beautyType is null, and also for BUSTY.
        String pageName = "brest";
        if (beautyType == BeautyType.BUSTY) {
            pageName = "brest";
        } else if (beautyType == BeautyType.REFINE) {
            pageName = "slim";
        } else if (beautyType == BeautyType.BUTTOCKS) {
            pageName = "waist";
        } else if (beautyType == BeautyType.LEGGY) {
            pageName = "taller";
        }
        return pageName;
    }
}
