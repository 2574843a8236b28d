/*
 * Lists the art styles held by the shared ArtController in a control panel and passes the picked
 * style to a bound ArtView, which loads it. bindArtView connects the view's callbacks back to this
 * bar: the start and end of a load turn the bar's loading state on and off. A tap on the get-art
 * action asks the unlock listener to unlock or to report a locked state, depending on LockManager.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.common.EventReporter;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.art.controller.ArtController;
import com.caltazo.art.view.ArtView;
import com.caltazo.art.view.ControlPanelArtView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.ArtItem;
import unnamed.LockManager;

public class ArtBarView extends BaseBarView implements ControlPanelArtView.OnArtSelectListener {
    private ControlPanelArtView controlPanel;
    private ArtController artController;
    private ArtView artView;
    private Bitmap srcBitmap;

    public ArtBarView(Context context) {
        super(context);
    }

    public ArtBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The art list is read once, after inflation; the panel then calls onArtSelect for each
        // pick.
        artController = ArtController.getInstance();
        controlPanel = (ControlPanelArtView) findViewById(R.id.art_view);
        controlPanel.setData(artController.getArtList());
        controlPanel.setCallBack(this);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.art_label);
    }

    @Override
    protected String getBarTitleFace() {
        return super.getBarTitleFace();
    }

    public void bindArtView(ArtView artView, Bitmap srcBitmap) {
        this.artView = artView;
        // A null view stores nothing, the bitmap included, and sets no callbacks.
        if (this.artView != null) {
            this.srcBitmap = srcBitmap;
            this.artView.setSrcBitmap(srcBitmap);
            this.artView.setCallBack(new ArtView.ArtViewCallback() {
                @Override
                public void onGetArtClick() {
                    // Unlockable is checked before locked; if neither holds, or no listener is
                    // set, the tap does nothing.
                    if (unlockListener != null) {
                        if (LockManager.getInstance().isUnlockable()) {
                            unlockListener.onUnlockRequested();
                        } else if (LockManager.getInstance().isLocked()) {
                            unlockListener.onLockedRequested();
                        }
                    }
                }

                @Override
                public void onLoadStart() {
                    notifyLoadingStart();
                }

                @Override
                public void onLoadSuccess() {
                    notifyLoadingEnd();
                }

                // A failed load also ends loading, so the indicator does not keep running.
                @Override
                public void onLoadFailed() {
                    notifyLoadingEnd();
                }
            });
        }
    }

    @Override
    public void onArtSelect(ArtItem item) {
        EventReporter.reportArtSelect(item);
        // Locked items get one more report, but they are still loaded below.
        if (item.isLocked) {
            EventReporter.reportArtOrigin();
        }
        if (artView != null) {
            artView.loadImage(item, false);
        }
    }

    /**
     * Set through setOnUnLockClickListener; while null, get-art taps are ignored.
     */
    private UnlockListener unlockListener;

    public void setOnUnLockClickListener(UnlockListener unLockClickListener) {
        this.unlockListener = unLockClickListener;
    }

    public interface UnlockListener {
        void onUnlockRequested();
        void onLockedRequested();
    }
}
