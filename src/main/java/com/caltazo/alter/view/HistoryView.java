/*
 * Shows undo and redo buttons whose enabled state mirrors a HistoryListener. Clicks are passed to
 * the listener, and the buttons are refreshed straight after. While the window is visible, a
 * handler re-checks the listener every 500 ms. Screen-off broadcasts, received while the view is
 * attached, pause this polling, and screen-on broadcasts restart it. The receiver is registered on
 * attach and unregistered on detach, and the polling stops when the window is hidden.
 */
package com.caltazo.alter.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import faceart.photo.editor.pro.face.camera.R;

public class HistoryView extends LinearLayout implements View.OnClickListener {
    private ImageView undoButton;
    private ImageView redoButton;
    private HistoryListener listener;

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both buttons must exist in the inflated layout, since they are used here and in
        // refreshButtons without null checks.
        undoButton = findViewById(R.id.edit_top_bar_revoke_l);
        redoButton = findViewById(R.id.edit_top_bar_revoke_r);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered on each attach and paired with the unregister in onDetachedFromWindow; the
        // refresh sets the buttons right away instead of waiting for the first poll.
        getContext().registerReceiver(screenReceiver, filter);
        refreshButtons();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from unregistering are swallowed, such as when the receiver is not currently
        // registered with this context.
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Starts the polling loop; a repeat start does not stack up messages, because
            // handleMessage clears pending ticks before scheduling the next one.
            refreshHandler.sendEmptyMessage(1);
        } else if (visibility == INVISIBLE || visibility == GONE) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The buttons are told apart by identity, and any other view only triggers the refresh.
        if (v == undoButton) {
            listener.undo();
        } else if (v == redoButton) {
            listener.redo();
        }
        refreshButtons();
    }

    /**
     * Enabled buttons get full opacity and disabled ones half; with no listener set, both keep
     * whatever state they had.
     */
    public void refreshButtons() {
        if (listener == null) {
            return;
        } else if (listener.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.5f);
        }
        if (listener.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshButtons();
                // Clears any extra pending tick before scheduling the next, so exactly one refresh
                // is queued every 500 ms however many starts were requested.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // Clearing every message stops the loop, and nothing is re-checked until the
                // screen turns on again or the window becomes visible.
                refreshHandler.removeCallbacksAndMessages(null);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                refreshHandler.sendEmptyMessage(1);
            }
        }
    };

    public void setOnHistoryViewListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        boolean canUndo();

        boolean canRedo();

        void undo();

        void redo();
    }
}
