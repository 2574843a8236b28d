/*
 * Shows a full-width popup window holding a seek bar, a fading value label and an optional pair of
 * mode buttons, placed relative to an anchor view after a delay. Seek bar events go to a single
 * ProgressListener. The listener only receives tracking start/stop or mode changes if it also
 * implements TrackingListener or SelectionListener. Showing is posted on a handler, and
 * dismissPopup removes any show that is still pending before it closes the window. The mode
 * buttons start hidden with the right one selected, and only showControls makes them visible.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Locale;

public class SeekBarPopup extends PopupWindow implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the delayed show runnables so that dismissPopup can cancel them.
     */
    private Handler handler = new Handler();
    protected TextView valueText;
    protected AppCompatSeekBar seekBar;
    private View contentView;
    /**
     * Height from the dimension resource, used both as the window height and for positioning above
     * the anchor.
     */
    private int popupHeight;
    /**
     * Mode 1 is the left button and mode 2 the right; it starts at 2.
     */
    private int selectedMode;
    private ProgressListener listener;
    private Group controlGroup;
    private AppCompatImageView leftButton;
    private AppCompatImageView rightButton;

    public SeekBarPopup(Context context, ProgressListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_edit_seek_bar, null);
        setContentView(view);
        // Not focusable and no input method, so the popup does not take focus or the keyboard from
        // the screen below it; touches outside pass through.
        setFocusable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        this.popupHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.edit_seek_bar_height);
        setHeight(popupHeight);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView = getContentView();
        valueText = contentView.findViewById(R.id.edit_seek_bar_txt);
        seekBar = contentView.findViewById(R.id.edit_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        initButtons();
    }

    private void initButtons() {
        controlGroup = contentView.findViewById(R.id.group_mosaic);
        // The group only controls the visibility of the two referenced buttons; their selection
        // and clicks are handled separately.
        controlGroup.setReferencedIds(new int[]{R.id.edit_seek_bar_left_btn,
                R.id.edit_seek_bar_right_btn});
        controlGroup.setVisibility(View.INVISIBLE);
        leftButton = contentView.findViewById(R.id.edit_seek_bar_left_btn);
        rightButton = contentView.findViewById(R.id.edit_seek_bar_right_btn);
        selectedMode = 2;
        rightButton.setSelected(true);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    protected void showValue(int value) {
        // Cancelling the running fade first means each new value restarts at full opacity and
        // fades out over 800 ms, ending invisible.
        valueText.setText(String.format(Locale.getDefault(), "%d", value));
        valueText.setAlpha(1);
        valueText.setVisibility(View.VISIBLE);
        valueText.animate().cancel();
        valueText.animate()
                .alpha(0.0f)
                .setDuration(800)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        valueText.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    public void setProgress(int progress) {
        // A programmatic change also reaches onProgressChanged, with fromUser false, so the value
        // label shows and the listener is notified.
        seekBar.setProgress(progress);
    }

    public void showAtTop(View anchor) {
        if (isShowing()) {
            return;
        }
        // Uses a fixed 500 ms delay and places the popup above the anchor.
        showWithDelay(anchor, 500, Gravity.TOP);
    }

    public void showWithDelay(final View anchor, long delayMillis, final int gravity) {
        // This only checks at call time, so calls made during the delay each post their own show.
        if (isShowing()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // diff is the screen height minus the root view's height; it is subtracted so that
                // screen coordinates map into the root window's space, and it is 0 when the root
                // fills the screen.
                View rootView = anchor.getRootView();
                int rootViewHeight = rootView.getHeight();
                int screenHeight = DensityUtil.getScreenHeight(anchor.getContext());
                int diff = screenHeight - rootViewHeight;
                IBinder windowToken = anchor.getWindowToken();
                // The anchor may have been detached during the delay, and then the show is
                // dropped.
                if (windowToken == null || !windowToken.isBinderAlive()) {
                    return;
                }
                int[] offsetInScreen = new int[2];
                anchor.getLocationOnScreen(offsetInScreen);
                int[] offsetInWindow = new int[2];
                anchor.getLocationInWindow(offsetInWindow);

                if (gravity == Gravity.TOP) {
                    // Places the popup's bottom edge on the anchor's top: for an anchor at screen
                    // y 1000, a popupHeight of 150 and a diff of 0, the popup goes at y 850.
                    showAtLocation(anchor, Gravity.NO_GRAVITY, offsetInScreen[0],
                            offsetInScreen[1] - popupHeight - diff);
                    return;
                }
                // Any other gravity aligns the popup's bottom with the anchor's bottom: with the
                // same numbers and an anchor 200 high, y is 1000 + 200 - 150 = 1050.
                showAtLocation(anchor, Gravity.NO_GRAVITY, offsetInScreen[0],
                        offsetInScreen[1] + anchor.getHeight() - popupHeight - diff);
            }
        }, delayMillis);
    }

    /**
     * hide popup
     *
     * @param anchor popup anchor view
     */
    public void dismissPopup(View anchor) {
        // Drops any pending delayed show first; otherwise the popup could reappear after being
        // dismissed.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void showControls() {
        controlGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, from the user or from code, flashes the value before notifying the
        // listener.
        showValue(progress);
        if (listener != null) {
            listener.onProgress(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tracking callbacks are optional and are only sent when the listener also implements
        // TrackingListener.
        if (listener != null && listener instanceof TrackingListener) {
            ((TrackingListener) listener).onTrackingStart(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null && listener instanceof TrackingListener) {
            ((TrackingListener) listener).onTrackingStop(seekBar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            selectButton(1, true);
        } else if (v == rightButton) {
            selectButton(2, true);
        }
    }

    /**
     * Selecting the mode that is already selected does nothing and sends no notification; with
     * notify false, only the button states change, such as when code restores a mode.
     */
    public void selectButton(int mode, boolean notify) {
        if (mode == selectedMode) {
            return;
        }
        selectedMode = mode;
        leftButton.setSelected(selectedMode == 1);
        rightButton.setSelected(selectedMode == 2);
        if (notify && listener instanceof SelectionListener) {
            ((SelectionListener) listener).onModeSelected(mode);
        }
    }

    /**
     * Hides or shows the inflated content inside the window without dismissing the popup.
     */
    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public interface ProgressListener {
        void onProgress(SeekBar seekBar, int progress, boolean isFromUser);
    }

    /**
     * Extends ProgressListener so that one listener object, passed to the constructor, can receive
     * both progress and mode events.
     */
    public interface SelectionListener extends ProgressListener {
        void onModeSelected(int mode);
    }

    public interface TrackingListener extends ProgressListener {
        void onTrackingStart(SeekBar seekBar);

        void onTrackingStop(SeekBar seekBar);
    }
}
