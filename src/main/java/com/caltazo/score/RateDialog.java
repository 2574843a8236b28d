/*
 * Shows a star-rating dialog that leads five-star users to the store page and lower ratings to a
 * feedback screen. Star taps switch the layout. A rate-button tap with five stars opens the store
 * and schedules handler message 1. If the window regains focus first, message 2 replaces it.
 * Message 1 records success in preferences and GpRateState and posts a RateEvent. Both messages
 * dismiss the dialog, and every dismissal reports a close event carrying from and source.
 */
package com.caltazo.score;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.EventReporter;
import com.utils.sdk.AppLinkLauncher;
import com.utils.sdk.PrefsManager;
import com.utils.sdk.SdkLog;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.FeedbackLauncher;

public class RateDialog {
    /**
     * The dialog is its own dismiss listener, handler callback and click listener, so all of its
     * state lives in these fields.
     */
    static class RateLockDialog extends Dialog
            implements
            DialogInterface.OnDismissListener,
            android.os.Handler.Callback,
            View.OnClickListener {
        private Button rateButton;
        private Button feedbackButton;
        private View star1;
        private View star2;
        private View star3;
        private View star4;
        private View star5;
        private View closeButton;
        private View handView;
        private ImageView iconView;
        private TextView descriptionView;
        private String lockedText;
        private String unlockedText;
        private String rateTipText;
        private int lockLevel;
        /**
         * Stays 0 until the first star tap. It is then 5 if that tap was the fifth star and -1
         * otherwise, and it decides how later taps change the layout.
         */
        private int rateStage;
        private String starCode;
        /**
         * True until the first star tap. That tap fixes rateStage.
         */
        private boolean firstTime = true;
        private ObjectAnimator handAnimator;
        private Handler handler;
        private String source;
        private String from;

        public RateLockDialog(@NonNull Context context) {
            super(context, R.style.TransparentDialog);
            // The field still holds its default of 0 here, so lockLevel is 0 for the preference
            // key written in handleMessage.
            initViews(lockLevel);
        }

        private void initViews(int lockLevel) {
            this.lockLevel = lockLevel;
            setContentView(R.layout.dialog_lock_rate);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            rateButton = findViewById(R.id.btn_rate);
            rateButton.setSelected(true);
            rateButton.setVisibility(View.GONE);
            rateButton.setOnClickListener(this);

            feedbackButton = findViewById(R.id.btn_feedback);

            handView = findViewById(R.id.hand);

            closeButton = findViewById(R.id.img_close);

            descriptionView = findViewById(R.id.dialog_desc);

            feedbackButton.setOnClickListener(this);
            star1 = findViewById(R.id.star1);
            star2 = findViewById(R.id.star2);
            star3 = findViewById(R.id.star3);
            star4 = findViewById(R.id.star4);
            star5 = findViewById(R.id.star5);
            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            iconView = findViewById(R.id.img_icon);

            // Bobs the hand view 21 px up and back every 800 ms until it is cancelled on detach.
            // Selecting a star only hides the view.
            handAnimator = ObjectAnimator.ofFloat(handView, "translationY", -21f, 0f, -21f);
            handAnimator.setDuration(800);
            handAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            // The dialog cannot be cancelled until a star is tapped, so before that it closes only
            // through the close or feedback buttons or a handler message.
            setCancelable(false);
            handler = new Handler(this);
            // appName is the application label, passed as the argument of every format call.
            String appName = getContext().getApplicationInfo()
                    .loadLabel(getContext().getPackageManager()).toString();
            // Each text resource is formatted with the app label as its single argument, so each
            // one is expected to hold one placeholder.
            rateTipText = getContext().getResources().getString(R.string.gp_rate_tip);
            rateTipText = String.format(rateTipText, appName);
            lockedText = getContext().getResources().getString(R.string.gp_rate_lock);
            lockedText = String.format(lockedText, appName);
            unlockedText = getContext().getResources().getString(R.string.gp_rate_unlock);
            unlockedText = String.format(unlockedText, appName);
            descriptionView.setText(rateTipText);
            setOnDismissListener(this);
        }

        private void setSource(String source) {
            this.source = source;
        }

        private void setFrom(String from) {
            this.from = from;
        }

        @Override
        public void show() {
            super.show();
            // Stores the time the dialog was shown under its own key, in milliseconds.
            PrefsManager.getInstance(getContext()).putLong("ratelockdialog_interval", System.currentTimeMillis());
            handAnimator.start();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Message 1 is pending only between 1000 ms and 4000 ms after the rate tap. Focus
            // returning in that window cancels it and dismisses the dialog 100 ms later through
            // message 2, without recording success.
            if (hasFocus && handler.hasMessages(1)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handAnimator.cancel();
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onClick(View v) {
            if (v == rateButton) {
                EventReporter.reportUnlockRateGp();
                // The rate button does nothing unless all five stars are selected.
                if (star5.isSelected()) {
                    String pkg = "market://details?id=" + getContext().getPackageName();
                    AppLinkLauncher.openAppOrFallback(getContext(), pkg, true);
                    // After 1 s plus 3 s, about 4 s after the tap, message 1 records the rating as
                    // done unless focus has returned first.
                    descriptionView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }, 1000);
                }
            } else if (v == star1 || v == star2 || v == star3 || v == star4 || v == star5) {
                selectStar(v);
                // Any star tap makes the dialog cancellable.
                setCancelable(true);
                if (v != star5) {
                    // A first tap below five sets stage -1 and shows the locked text.
                    if (firstTime) {
                        firstTime = false;
                        rateStage = -1;
                        descriptionView.setText(lockedText);
                    } else if (rateStage == 5) {
                        descriptionView.setText(unlockedText);
                        rateButton.setTag("");
                    } else {
                        descriptionView.setText(lockedText);
                    }
                    // All lower ratings end on the feedback layout: feedback visible and selected,
                    // rate button hidden, lock icon.
                    feedbackButton.setVisibility(View.VISIBLE);
                    rateButton.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.img_score_popup_lock);
                    feedbackButton.setSelected(true);
                } else if (firstTime) {
                    firstTime = false;
                    rateStage = 5;
                    descriptionView.setText(rateTipText);
                    rateButton.setVisibility(View.VISIBLE);
                    feedbackButton.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.img_score_popup_unlock);
                    feedbackButton.setSelected(false);
                } else if (rateStage != 5) {
                    descriptionView.setText(rateTipText);
                    rateButton.setVisibility(View.VISIBLE);
                    feedbackButton.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.img_score_popup_unlock);
                    feedbackButton.setSelected(false);
                } else if (rateButton.getTag() == null) {
                    descriptionView.setText(rateTipText);
                    rateButton.setVisibility(View.VISIBLE);
                    feedbackButton.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.img_score_popup_unlock);
                    feedbackButton.setSelected(false);
                }
            } else if (v == closeButton) {
                dismiss();
            } else if (v == feedbackButton) {
                EventReporter.reportUnlockRateContact();
                FeedbackLauncher.start(getContext(), "");
                dismiss();
            }
        }

        /**
         * Clears all stars, then selects stars 1 through the tapped one, so tapping star3 selects
         * three stars.
         */
        private void selectStar(View v) {
            handView.setVisibility(View.INVISIBLE);
            star1.setSelected(false);
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
            star5.setSelected(false);
            int code = 0;
            if (v == star1) {
                code = 1;
                star1.setSelected(true);
            } else if (v == star2) {
                code = 2;
                star1.setSelected(true);
                star2.setSelected(true);
            } else if (v == star3) {
                code = 3;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
            } else if (v == star4) {
                code = 4;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
            } else if (v == star5) {
                code = 5;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
            }
            // Reports the rating as the count followed by "#", for example "3#" for the third
            // star.
            starCode = code + "#";
            EventReporter.reportUnlockRateStar(starCode);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (SdkLog.isDebugEnabled()) {
                        SdkLog.debug("GpRateController", "大于3秒");
                    }
                    // Marks the level as done under a key built from lockLevel, so level 0 writes
                    // "0RateLockDialog". It then marks the lock succeeded in GpRateState.
                    PrefsManager.getInstance(getContext()).putBoolean(lockLevel + "RateLockDialog", true);
                    GpRateState.getInstance().markLockSucceeded();
                    // Posts the source given to showDialog so subscribers know which entry point
                    // the rating came from.
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new RateEvent(source));
                    dismiss();
                    break;
                case 2:
                    if (SdkLog.isDebugEnabled()) {
                        SdkLog.debug("GpRateController", "小于3秒");
                    }
                    dismiss();
                    break;
            }
            // Returning false only tells the Handler that the callback did not fully consume the
            // message. The work is already done here.
            return false;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, whether from close, feedback, a handler message or
            // cancellation after a star tap.
            EventReporter.reportUnlockRateClose(from, source);
        }
    }

    /**
     * Reports the show event before building the dialog. Source and from are set before show so
     * the dismiss report and RateEvent carry them.
     */
    public static void showDialog(Activity activity, String from, String source) {
        EventReporter.showUnlockRate(from, source);
        RateLockDialog dialog = new RateLockDialog(activity);
        dialog.setSource(source);
        dialog.setFrom(from);
        dialog.show();
    }
}
