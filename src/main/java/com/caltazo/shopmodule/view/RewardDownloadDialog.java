/*
 * A dialog that offers one template resource either for direct download or, in a reward mode,
 * locked behind an unlock button that opens the app rating dialog. The nested Builder collects
 * display and download settings, and build() copies them onto a new dialog through private
 * setters. onCreate then reads those values, so everything must be set before the dialog is shown.
 * refreshState decides which of the tips text, unlock button and download layout are visible,
 * based on the mode, the rewardMode flag and whether rating has succeeded. While attached, the
 * dialog listens on the default EventBus for a RateEvent naming its template and then refreshes as
 * unlocked.
 */
package com.caltazo.shopmodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltazo.score.GpRateState;
import com.caltazo.score.RateDialog;
import com.caltazo.score.RateEvent;
import com.caltazo.shopmodule.LocalResManager;

import faceart.photo.editor.pro.face.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityTracker;
import unnamed.AppController;
import unnamed.ConfigManager;
import unnamed.DensityUtil;
import unnamed.StatTracker;
import unnamed.SubscribeConfig;

public class RewardDownloadDialog extends Dialog implements View.OnClickListener {

    private ImageView bannerView;
    private SubscribeConfig statsHelper;

    /**
     * Passed unchanged to StoreDownloadButton.bindResource whenever the download layout is shown;
     * downloadSource receives the Builder's downloadId.
     */
    private LocalResManager.ResType resType;
    private String downloadSource;
    private String templateId;
    private int sourceIndex;

    private int applyFrom;
    // 檔案連結
    private String imageUrl;

    private String tipsString;
    private SpannableStringBuilder tipsText;

    @StringRes
    private int tipsRes;

    private String applyStr;
    /**
     * Seeded from the Builder, then forced to false in mode 1 and to true in mode 2; onEvent
     * ignores every RateEvent while it is false.
     */
    private boolean rewardMode;

    private TextView tipsView;

    private View unlockButton;
    private View downloadLayout;

    private StoreDownloadButton downloadButton;
    private LinearLayout outsideLayout;

    private DialogListener listener;

    /**
     * A value of 1 shows the download directly, 2 always shows the locked unlock state, and any
     * other value lets rewardMode choose; build() always overwrites this default of 3.
     */
    private int mode = 3;

    private String pageName;

    /**
     * Private, so instances come only from Builder.build.
     */
    private RewardDownloadDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_store_download);
        Window window = getWindow();
        if (window != null) {
            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, giving a full-width
            // dialog as tall as its content.
            window.setLayout(-1, -2);
        }
        // Outside taps don't close the dialog; the close view is the way out, through the listener
        // when one is set.
        this.setCanceledOnTouchOutside(false);

        statsHelper = new SubscribeConfig(AppController.getInstance().getResourceManager().getJsonSource());

        findViewById(R.id.close_view).setOnClickListener(this);
        bannerView = findViewById(R.id.dialog_banner);
        outsideLayout = findViewById(R.id.ly_outside);
        unlockButton = findViewById(R.id.unlock_btn);
        unlockButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.download_layout);
        tipsView = findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);
        // Reads imageUrl as set by build(); a null or failed load leaves the placeholder drawable
        // in place.
        Glide.with(getContext()).load(imageUrl).placeholder(R.drawable.icon_photo_default).into(bannerView);

        downloadButton = findViewById(R.id.download_btn);
        downloadButton.setButtonStyle(2);
        downloadButton.setApplyFrom(applyFrom);
        downloadButton.setStaticsPageName(pageName);


        // An empty or null applyStr keeps the button's own label.
        if (!TextUtils.isEmpty(applyStr)) {
            downloadButton.setBtnApplyStr(applyStr);
        }

        // When the feature flag is on and GpRateState reports a succeeded lock, mode is forced to
        // 1 so the resource downloads without unlocking, whatever mode the Builder gave. With the
        // flag on but no success, refreshState(false) may open the rating dialog; with the flag
        // off, refreshState(true) never opens it.
        if (ConfigManager.getInstance().isFeatureEnabled()) {
            if (GpRateState.getInstance().isLockSucceeded()) {
                mode = 1;
                refreshState(true);
            } else {
                refreshState(false);
            }
        } else {
            refreshState(true);
        }
    }

    /**
     * gpSucceeded matters in two cases. In mode 2, false also opens the rating dialog. In other
     * modes with rewardMode set, true unlocks the download, while false locks it and opens the
     * rating dialog.
     */
    private void refreshState(boolean gpSucceeded) {
        boolean tipsExist;

        // Only the first source that is set is used: a non-empty tipsString wins over a non-zero
        // tipsRes, which wins over a non-null tipsText. For example, tips "Hi" set together with a
        // tipsRes shows "Hi".
        if (!TextUtils.isEmpty(tipsString)) {
            tipsView.setText(tipsString);
            tipsExist = true;
        } else if (tipsRes != 0) {
            tipsView.setText(tipsRes);
            tipsExist = true;
        } else if (tipsText != null) {
            tipsView.setText(tipsText);
            tipsExist = true;
        } else {
            tipsExist = false;
        }

        if (mode == 1) {
            rewardMode = false;

            if (tipsExist) {
                tipsView.setVisibility(View.VISIBLE);
            }

            unlockButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadButton.bindResource(resType, downloadSource, templateId, sourceIndex);
        } else if (mode == 2) {
            rewardMode = true;

            // With no caller tips, the text falls back to the dialog_reward_msg_1 string, since in
            // this state the tips view is made visible regardless.
            if (!tipsExist) {
                tipsView.setText(R.string.dialog_reward_msg_1);
            }

            tipsView.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);

            // Opens the rating dialog on the top activity right away, skipping it when there is
            // none or it is finishing; a true gpSucceeded here still leaves the dialog locked.
            if (!gpSucceeded) {
                Activity current = ActivityTracker.getTopActivity();
                if (null != current && !current.isFinishing()) {
                    RateDialog.showDialog(current, "template_detail", templateId);
                }
            }
        } else {
            // Covers any mode other than 1 or 2; with rewardMode off, this matches mode 1 without
            // touching the flag.
            if (rewardMode) {
                if (gpSucceeded) {
                    // The unlocked state, reached from onEvent after a matching RateEvent; the
                    // tips are hidden even if the caller supplied some.
                    tipsView.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadButton.bindResource(resType, downloadSource, templateId, sourceIndex);
                } else {
                    if (!tipsExist) {
                        tipsView.setText(R.string.dialog_reward_msg_1);
                    }

                    tipsView.setVisibility(View.VISIBLE);
                    unlockButton.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);

                    Activity current = ActivityTracker.getTopActivity();
                    if (null != current && !current.isFinishing()) {
                        RateDialog.showDialog(current, "template_detail", templateId);
                    }
                }
            } else {
                if (tipsExist) {
                    tipsView.setVisibility(View.VISIBLE);
                }

                unlockButton.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                downloadButton.bindResource(resType, downloadSource, templateId, sourceIndex);
            }
        }

        // Each branch above makes either the unlock button or the download layout visible, so the
        // 20 dp bottom padding is added after every refresh.
        if (hasVisibleView(tipsView, unlockButton, downloadLayout)) {
            outsideLayout.setPadding(0, 0, 0, DensityUtil.dp2px(20.0f));
        }
    }

    /**
     * Returns true at the first non-null view whose visibility is VISIBLE; a null array, null
     * entries, INVISIBLE and GONE all count as not visible.
     */
    private boolean hasVisibleView(View... array) {
        if (array != null) {
            for (View view : array) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fires on each attach, before the view statistic is reported.
        if (listener != null) {
            listener.onShow();
        }

        // 統計成功進入下載彈窗 (不管是单下还是解锁模式)
        StatTracker.event("video_detail_s")
                .addParam("eb_key1", TextUtils.isEmpty(pageName) ? "unknown" : pageName)
                .addParam("eb_key2", templateId)
                .report();

        // Registration lasts while the window is attached and is undone in onDetachedFromWindow;
        // EventBus needs the @Subscribe onEvent method below for this call to succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this, the bus would keep a reference to the dismissed dialog and keep delivering
        // RateEvents to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_view) {
            // A listener that is set takes over closing, so it has to dismiss the dialog passed to
            // it; only without a listener does the dialog dismiss itself.
            if (listener != null) {
                listener.onClose(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.unlock_btn) {
            // 统计点击解锁按钮
            StatTracker.event("video_detail_yes_c")
                    .addParam("eb_key1", TextUtils.isEmpty(pageName) ? "unknown" : pageName)
                    .addParam("eb_key2", templateId)
                    .report();

            // Makes the same rating request that refreshState makes in the locked state, passing
            // the template id that onEvent compares against event sources.
            Activity current = ActivityTracker.getTopActivity();
            if (null != current && !current.isFinishing()) {
                RateDialog.showDialog(current, "template_detail", templateId);
            }
        }
    }

    /**
     * Delivered on the main thread, so refreshState may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RateEvent event) {
        // Outside reward mode the download is already visible, so events are ignored.
        if (!rewardMode) {
            return;
        }

        // TextUtils.equals is null-safe, so a null source matches only a null templateId. A match
        // re-renders with gpSucceeded true, which opens the download in modes other than 1 and 2.
        if (TextUtils.equals(event.getSource(), templateId)) {
            refreshState(true);
        }
    }

    /**
     * Holds settings until build(), which also takes the mode and applyFrom; one Builder can build
     * several dialogs, each getting the values current at that call.
     */
    public static class Builder {

        public Builder setApplyStr(String applyStr) {
            this.applyStr = applyStr;
            return this;
        }

        @StringRes
        private int tipsRes;
        private String tips;
        private SpannableStringBuilder tipsText;

        private boolean rewardMode;

        private String applyStr;

        private String imageUrl;

        private DialogListener listener;

        private LocalResManager.ResType resType;
        private String downloadId;
        private String templateId;
        private int sourceIndex;

        private String pageName;

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }


        /**
         * Only creates and configures the dialog; the caller must show it, and onCreate then reads
         * these values.
         */
        public RewardDownloadDialog build(Context context, int mode, int applyFrom) {
            RewardDownloadDialog dialog = new RewardDownloadDialog(context);
            dialog.setMode(mode);
            dialog.setApplyFrom(applyFrom);
            dialog.setListener(listener);
            dialog.setImageUrl(imageUrl);
            dialog.setApplyStr(applyStr);
            dialog.setTips(tips);
            dialog.setTipsRes(tipsRes);
            dialog.setTipsText(tipsText);
            dialog.setRewardMode(rewardMode);
            // The Builder's downloadId becomes the dialog's downloadSource.
            dialog.setDownloadInfo(resType, downloadId, templateId, sourceIndex);
            dialog.setPageName(pageName);
            return dialog;
        }

        public Builder setDownloadInfo(LocalResManager.ResType resType, String downloadId, String templateId, int sourceIndex) {
            this.resType = resType;
            this.downloadId = downloadId;
            this.templateId = templateId;
            this.sourceIndex = sourceIndex;
            return this;
        }

        public Builder setRewardMode(boolean rewardMode) {
            this.rewardMode = rewardMode;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }
    }

    private void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private void setImageUrl(String url) {
        this.imageUrl = url;
    }

    private void setDownloadInfo(LocalResManager.ResType resType, String downloadSource, String templateId, int sourceIndex) {
        this.resType = resType;
        this.downloadSource = downloadSource;
        this.templateId = templateId;
        this.sourceIndex = sourceIndex;
    }

    private void setTips(String tips) {
        this.tipsString = tips;
    }

    private void setTipsRes(@StringRes int tipsRes) {
        this.tipsRes = tipsRes;
    }

    private void setTipsText(SpannableStringBuilder tipsText) {
        this.tipsText = tipsText;
    }

    private void setRewardMode(boolean rewardMode) {
        this.rewardMode = rewardMode;
    }

    private void setApplyStr(String applyStr) {
        this.applyStr = applyStr;
    }

    private void setApplyFrom(int from) {
        this.applyFrom = from;
    }

    public interface DialogListener {
        void onShow();

        void onClose(Dialog dialog);
    }
}
