/*
 * Runs a subscription screen inside a ConstraintLayout. setup finds the views, builds a
 * PurchaseDialog and a SubscribeConfig from the current SubAbBean, and then calls bindListeners
 * and bindProducts. bindListeners starts the button animation and a video playlist that plays clip
 * after clip, and bindProducts fills the two subscription rows and lays them out by config.
 * onClick is the hub: the two rows change primarySelected, submit starts the monthly or yearly pay
 * flow, and back opens the PurchaseDialog, whose buttons lead to a second purchase attempt, a
 * feedback fragment or leaving. Billing results reach onPurchase and onIntResult, which pick an
 * event family by purchaseClicked, and setup must run before most other methods because they read
 * the fields it sets.
 */
package com.caltazo.subs.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.RPizPgw;
import com.android.billingclient.api.UezqypF;
import com.common.EventReporter;
import com.common.MyApplication;
import com.meltador.appliances.AppPreferences;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.SpanUtils;
import com.meltador.frame.FixedTextureVideoView;
import com.caltazo.alter.controller.ConstraintTransitioner;
import com.caltazo.core.controller.CoreActivity;
import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.subs.ab.bean.SubAbBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import unnamed.AppController;
import unnamed.BillingCallback;
import unnamed.HotSortManager;
import unnamed.ModeManager;
import unnamed.PurchaseDialog;
import unnamed.SubscribeConfig;
import unnamed.SubscriptionPrices;
import unnamed.SubsPayManager;
import unnamed.VideoPlayerController;

/**
 * Serves as dismiss listener of the PurchaseDialog, click listener and billing callback at once.
 * Clicks with ids img_dialog_back and btn_free are handled in onClick although no lookup here
 * registers them; the dialog gets this object through setCallback.
 */
public class SubscribeDialog implements DialogInterface.OnDismissListener, View.OnClickListener, BillingCallback {
    /**
     * Passed to most reports; true until clearFirstOpen is called.
     */
    private boolean firstOpen = true;
    private Activity activity;
    private ConstraintLayout rootLayout;
    /**
     * Snapshot of rootLayout's constraints taken in bindListeners before bindProducts changes
     * anything, so the intro style can restore the layout as inflated.
     */
    private ConstraintSet baseConstraints = new ConstraintSet();
    /**
     * bindListeners sets its duration to 0, so applyConstraints changes the layout with no
     * animated interval.
     */
    private ConstraintTransitioner.FadeBoundsTransition transition = new ConstraintTransitioner.FadeBoundsTransition();

    private FixedTextureVideoView videoView;
    private ImageView backButton;
    private LinearLayout primaryLayout;
    private ImageView primaryIcon;
    private TextView primaryOptionText;
    private LinearLayout secondOptionLayout;
    private ImageView secondaryIcon;
    private TextView secondaryOptionText;
    private Button submitButton;
    private ImageView arrowImage;
    private ImageView hintImage;
    private LinearLayout introLayout;
    private RelativeLayout submitLayout;
    private TextView primaryPriceTip;
    private TextView secondaryPriceTip;
    private TextView promoText;
    private TextView annotationText;

    private PurchaseDialog dialog;
    /**
     * bindListeners plays index 0 straight away, so the list from HotSortManager must hold at
     * least one entry.
     */
    private List<String> videoUrls;
    private VideoPlayerController videoPlayer;
    /**
     * Only set for anim style 1; arrowAnimator is set in both styles, so release can always cancel
     * the arrow.
     */
    private Animator pulseAnimator;
    private ObjectAnimator arrowAnimator;

    private SubscribeConfig subscribeConfig;
    private UezqypF primaryProduct;
    private UezqypF secondaryProduct;
    private SubscriptionPrices primaryPriceText;
    private SubscriptionPrices secondaryPriceText;
    /**
     * Start point of the close report; img_back resets it, so a later close measures from the last
     * back tap rather than from setup.
     */
    private long openTime;
    /**
     * The two KQqTrfH values joined by a comma, primary first, as sent with every recordShow
     * report.
     */
    private String productKey;
    private long lastBackTime;
    /**
     * Set once in setup and not changed here, so the submit report always measures from setup.
     */
    private long submitStartTime;
    private boolean primarySelected;
    /**
     * Set by btn_free and cleared by the next purchase result, so that result is reported in the
     * dialog event family instead of the page family.
     */
    private boolean purchaseClicked;
    /**
     * Set when onIntResult receives 1; it is not cleared here, so every later img_dialog_back
     * opens the feedback fragment.
     */
    private boolean feedbackRequested;
    private boolean autoPlayEnabled = true;
    private boolean returnToMain;
    private boolean initialized;
    private int entryPoint;

    /**
     * Binds this object to a layout once; the order matters because bindListeners and bindProducts
     * read the views, dialog and subscribeConfig assigned above them.
     */
    public void setup(Activity activity, ConstraintLayout rootLayout, boolean returnToMain, int entryPoint) {

        // A second call, even with another activity or layout, returns here and keeps the first
        // binding.
        if (initialized) return;
        this.activity = activity;
        this.videoUrls = HotSortManager.getSubsVideoList(activity);
        this.openTime = System.currentTimeMillis();
        // Both timestamps start at the same moment, so a submit before any back tap reports the
        // same elapsed time as a close would.
        this.submitStartTime = openTime;
        this.returnToMain = returnToMain;
        this.entryPoint = entryPoint;
        this.initialized = true;
        this.rootLayout = rootLayout;

        videoView = (FixedTextureVideoView) rootLayout.findViewById(R.id.subscribe_video);
        backButton = (ImageView) this.rootLayout.findViewById(R.id.img_back);
        primaryLayout = (LinearLayout) this.rootLayout.findViewById(R.id.layout_fun1);
        primaryIcon = (ImageView) this.rootLayout.findViewById(R.id.img_fun1);
        primaryOptionText = (TextView) this.rootLayout.findViewById(R.id.tv_fun1);
        primaryPriceTip = (TextView) this.rootLayout.findViewById(R.id.tv_price_tip1);
        secondOptionLayout = (LinearLayout) this.rootLayout.findViewById(R.id.layout_fun2);
        secondaryIcon = (ImageView) this.rootLayout.findViewById(R.id.img_fun2);
        secondaryOptionText = (TextView) this.rootLayout.findViewById(R.id.tv_fun2);
        secondaryPriceTip = (TextView) this.rootLayout.findViewById(R.id.tv_price_tip2);
        submitButton = (Button) this.rootLayout.findViewById(R.id.btn_submit);
        arrowImage = (ImageView) this.rootLayout.findViewById(R.id.img_arrow);
        hintImage = (ImageView) this.rootLayout.findViewById(R.id.img_hint);
        introLayout = (LinearLayout) this.rootLayout.findViewById(R.id.layout_introduce);
        submitLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.layout_submit);
        promoText = (TextView) this.rootLayout.findViewById(R.id.tv_enco);
        annotationText = (TextView) this.rootLayout.findViewById(R.id.tv_anno);

        // Created before bindListeners, which gives the dialog its callback and dismiss listener.
        dialog = new PurchaseDialog(activity);

        // The SubAbBean drives every style choice made through subscribeConfig: animation, intro
        // layout, texts, tips and default row.
        SubAbBean subAbTest = AppController.getInstance().getResourceManager().getSubAbBean();
        subscribeConfig = new SubscribeConfig(subAbTest);

        bindListeners();
        bindProducts();
    }

    /**
     * Adds one to the stored count under sp_key_sub_main_dialog_show_count and reports it with the
     * new value, so a stored 4 is reported as 5.
     */
    public void recordShow() {
        int mainDialogShowCount = AppPreferences.getInt2(MyApplication.getAppContext(), "sp_key_sub_main_dialog_show_count");
        AppPreferences.putInt2(MyApplication.getAppContext(), "sp_key_sub_main_dialog_show_count", ++mainDialogShowCount);
        EventReporter.reportSubpage(firstOpen, subscribeConfig.getEntryName(), mainDialogShowCount, productKey, entryPoint);
        // While the PurchaseDialog is up, the dialog is counted as shown again too, reported with
        // false where img_back reports true.
        if (dialog != null && dialog.isShowing()) {
            int feedBackShowCount = AppPreferences.getInt2(MyApplication.getAppContext(), "sp_key_sub_close_dialog_show_count");
            AppPreferences.putInt2(MyApplication.getAppContext(), "sp_key_sub_close_dialog_show_count", ++feedBackShowCount);
            EventReporter.reportSSubpage(false, feedBackShowCount, entryPoint);
        }
        // Video resumes only while the dialog is hidden, matching the pause done whenever the
        // dialog is shown.
        if (videoPlayer != null && dialog != null && !dialog.isShowing()) {
            videoPlayer.resume();
        }
    }

    /**
     * Calls pause on the player, and only when a player exists and the PurchaseDialog is not
     * showing; before setup both fields are null and nothing happens.
     */
    public void resumeVideo() {
        if (videoPlayer != null && dialog != null && !dialog.isShowing()) {
            videoPlayer.pause();
        }
    }

    /**
     * From here on, every report that takes firstOpen receives false.
     */
    public void clearFirstOpen() {
        firstOpen = false;
    }

    /**
     * Stops the video and the button animations and unregisters from SubsPayManager. It does not remove the callback that
     * bindProducts added through the navigation manager.
     */
    public void release() {
        // Each part is checked for null, so calling this before setup or twice does not throw
        // here.
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        // The set is cancelled before the arrow because cancelling a running Animator also calls
        // onAnimationEnd, and the style 1 listener then starts the arrow; cancelling arrowAnimator
        // afterwards stops that start.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        SubsPayManager.getInstance().removeListener(this);
    }

    /**
     * Always reports the back event; the dialog is shown and the video paused only when
     * shouldShowDialog returns false.
     */
    public void onExit() {
        EventReporter.reportSubpageBack();
        if (!subscribeConfig.shouldShowDialog()) {
            if (dialog != null)
                dialog.show();
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    private void bindListeners() {
        // Must be taken before bindProducts runs, since bindProducts both reapplies this set and
        // changes margins and connections.
        baseConstraints.clone(rootLayout);
        transition.setDuration(0L);
        startButtonAnimation();

        // With looping off, the completion listener below fires after each clip and picks the next
        // URL.
        videoView.setLoop(false);
        videoPlayer = new VideoPlayerController(videoView);
        videoPlayer.play(videoUrls.get(0));

        // Play the videos one after another, starting over after the last one
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The tag holds the index of the clip just played; a null tag means the first
                // clip, index 0, started in bindListeners. With three URLs, tag 2 gives 3, which
                // wraps to 0.
                if (videoView.getTag() == null) videoView.setTag(0);
                int index = (int) videoView.getTag() + 1;
                if (index >= videoUrls.size()) {
                    index = 0;
                }
                videoPlayer.play(videoUrls.get(index));
                videoView.setTag(index);
            }
        });

        // Clicks from both the page and the dialog end in onClick, and closing the dialog ends in
        // onDismiss.
        dialog.setCallback(this);
        backButton.setOnClickListener(this);
        primaryLayout.setOnClickListener(this);
        secondOptionLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dialog.setOnDismissListener(this);
    }

    /**
     * Style 1 pulses submitLayout once and then shakes the arrow without end; any other style only
     * shakes the arrow. Both keep their animator in a field so release can cancel it.
     */
    private void startButtonAnimation() {
        if (subscribeConfig.getAnimStyle() == 1) {
            //rightLeftAnimator
            ObjectAnimator rightLeftAnimator = ObjectAnimator.ofFloat(arrowImage, "translationX", -10, 0, 10);
            rightLeftAnimator.setDuration(150);
            rightLeftAnimator.setInterpolator(new AccelerateInterpolator());
            rightLeftAnimator.setRepeatMode(ValueAnimator.REVERSE);
            rightLeftAnimator.setRepeatCount(ValueAnimator.INFINITE);
            arrowAnimator = rightLeftAnimator;

            //iconNewAnimator
            ObjectAnimator iconNewAnimatorY = ObjectAnimator.ofFloat(submitLayout, "scaleY", 1.0f, 1.1f, 1.0f);
            ObjectAnimator iconNewAnimatorX = ObjectAnimator.ofFloat(submitLayout, "scaleX", 1.0f, 1.1f, 1.0f);
            AnimatorSet iconNewAnimatorSet = new AnimatorSet();
            iconNewAnimatorSet.setDuration(850);
            iconNewAnimatorSet.setInterpolator(new AccelerateInterpolator());
            iconNewAnimatorSet.playTogether(iconNewAnimatorX, iconNewAnimatorY);

            iconNewAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The arrow shake starts only when the pulse ends, so the two never run at the
                    // same time.
                    rightLeftAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
            pulseAnimator = iconNewAnimatorSet;
            iconNewAnimatorSet.start();
        } else {
            // Repeats -6 to 6 to -6 pixels every 700 ms; the default restart mode is fine since
            // the values already return to the start.
            ObjectAnimator upDownAnimator = ObjectAnimator.ofFloat(arrowImage, "translationX", -6, 6, -6);
            upDownAnimator.setDuration(700);
            upDownAnimator.setRepeatCount(ValueAnimator.INFINITE);
            arrowAnimator = upDownAnimator;
            upDownAnimator.start();
        }

    }

    private void applyConstraints(ConstraintSet constraitSet) {
        // The transition must begin before applyTo so the framework records the layout as it was
        // before the change.
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraitSet.applyTo(rootLayout);
    }

    /**
     * Reads both products, fills the texts, picks the default row without reporting, then arranges
     * the intro or plain layout and registers with the navigation manager.
     */
    private void bindProducts() {
        primaryProduct = AppController.getInstance().getNavigationManager().getMonthSkuDetail();
        secondaryProduct = AppController.getInstance().getNavigationManager().getYearSkuDetail();
        primaryPriceText = new SubscriptionPrices(primaryProduct);
        secondaryPriceText = new SubscriptionPrices(secondaryProduct);
        // Both products are dereferenced here, so the navigation manager must supply both before
        // this screen opens.
        productKey = primaryProduct.KQqTrfH() + "," + secondaryProduct.KQqTrfH();
        dialog.setDialogText(subscribeConfig.getDialogText());
        submitButton.setText(subscribeConfig.getSubmitText());
        // Price texts are built first because selectOption fills the row labels only when they are
        // non-null; true keeps this first choice out of the change report.
        selectOption(subscribeConfig.isPrimaryDefault(), true);

        ConstraintLayout.LayoutParams primaryParam = (ConstraintLayout.LayoutParams) primaryLayout.getLayoutParams();
        ConstraintLayout.LayoutParams submitParam = (ConstraintLayout.LayoutParams) submitLayout.getLayoutParams();
        // Read once so the report below carries the same delay that the plain layout waits before
        // showing the back button.
        int delay = subscribeConfig.getDelaySeconds();
        if (subscribeConfig.isIntroStyle()) {
            // Intro style shows the back button on the next frame rather than after the configured
            // delay.
            backButton.post(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(View.VISIBLE);
                }
            });
            hintImage.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            // Restores the inflated constraints; the margins are set afterwards because applying a
            // ConstraintSet writes its stored margins into the same params.
            applyConstraints(baseConstraints);
            primaryParam.setMargins(DensityUtil.dp2px(activity, 17f), DensityUtil.dp2px(activity, 25f), DensityUtil.dp2px(activity, 17f), 0);
            submitParam.setMargins(DensityUtil.dp2px(activity, 8f), DensityUtil.dp2px(activity, 30f), DensityUtil.dp2px(activity, 8f), 0);
        } else {
            // A delay of 3 seconds becomes 3000 ms before the back button appears.
            backButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(View.VISIBLE);
                }
            }, subscribeConfig.getDelaySeconds() * 1000);

            hintImage.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            ConstraintSet iconSwitchSet = new ConstraintSet();
            iconSwitchSet.clone(rootLayout);
            // Moves the first row under the intro block that has just been made visible.
            iconSwitchSet.connect(R.id.layout_fun1, ConstraintSet.TOP, R.id.layout_introduce, ConstraintSet.BOTTOM);
            applyConstraints(iconSwitchSet);
            primaryParam.setMargins(DensityUtil.dp2px(activity, 17f), DensityUtil.dp2px(activity, 12f), DensityUtil.dp2px(activity, 17f), 0);
            submitParam.setMargins(DensityUtil.dp2px(activity, 8f), DensityUtil.dp2px(activity, 16f), DensityUtil.dp2px(activity, 8f), 0);
        }
        if (subscribeConfig.hasAnnotation()) {
            promoText.setVisibility(View.VISIBLE);
            annotationText.setVisibility(View.VISIBLE);
            setupAnnotation();
        }
        EventReporter.reportSubpageCloseSimple(subscribeConfig.getEntryName(), delay);
        // The margins above only change the LayoutParams objects; these setLayoutParams calls make
        // the views lay out again with them.
        primaryLayout.setLayoutParams(primaryParam);
        submitLayout.setLayoutParams(submitParam);
        // release does not undo this registration.
        AppController.getInstance().getNavigationManager().addListener(this);
    }

    /**
     * Splits hint_anno into five pieces around the policy and refund phrases and makes both
     * phrases clickable. hint_anno must contain hint_anno_policy and, later on, hint_anno_refund;
     * otherwise indexOf yields -1 or the ranges overlap and substring throws.
     */
    private void setupAnnotation() {
        String Annotation = activity.getResources().getString(R.string.hint_anno);
        String privacyPolicy = activity.getResources().getString(R.string.hint_anno_policy);
        String refundPolicy = activity.getResources().getString(R.string.hint_anno_refund);

        // Example: for "See A and B." with phrases "A" at 4 and "B" at 10 the pieces are "See ",
        // "A", " and ", "B" and ".".
        int privacyLocation = Annotation.indexOf(privacyPolicy);
        int refundLocation = Annotation.indexOf(refundPolicy);
        // Without LinkMovementMethod the ClickableSpan handlers get no taps; the transparent
        // highlight stops the pressed phrase from getting a colored background.
        annotationText.setMovementMethod(LinkMovementMethod.getInstance());
        annotationText.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent));
        CharSequence container = new SpanUtils()
                .append(Annotation.substring(0, privacyLocation))
                .append(Annotation.substring(privacyLocation, privacyLocation + privacyPolicy.length()))
                .appendPlain()
                .appendClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy"));
                            // NEW_TASK lets the view intent start even if the activity is not the
                            // one to host it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException noBrowser) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy"));
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // super applies the default link styling first; the color and shadow set
                        // after it override those parts.
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.color_bfbfbf));
                        ds.clearShadowLayer();
                    }
                })
                .append(Annotation.substring(privacyLocation + privacyPolicy.length(), refundLocation))
                .append(Annotation.substring(refundLocation, refundLocation + refundPolicy.length()))
                .appendPlain()
                .appendClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://support.google.com/googleplay/answer/7018481"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException noBrowser) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://support.google.com/googleplay/answer/7018481"));
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.color_bfbfbf));
                        ds.clearShadowLayer();
                    }
                })
                .append(Annotation.substring(refundLocation + refundPolicy.length()))
                .build();
        annotationText.setText(container);

        ConstraintLayout.LayoutParams annotationParam = (ConstraintLayout.LayoutParams) annotationText.getLayoutParams();

        // Intro style leaves 18 dp above the annotation, the plain style 4 dp, matching the larger
        // gaps that style gives the rows.
        if (subscribeConfig.isIntroStyle()) {
            annotationParam.setMargins(DensityUtil.dp2px(activity, 16f), DensityUtil.dp2px(activity, 18f), DensityUtil.dp2px(activity, 16f), 0);
        } else {
            annotationParam.setMargins(DensityUtil.dp2px(activity, 16f), DensityUtil.dp2px(activity, 4f), DensityUtil.dp2px(activity, 16f), 0);
        }
        annotationText.setLayoutParams(annotationParam);
    }

    /**
     * Stores the choice, reports it unless skipAnalytics is true, and then sets selected state,
     * weight, tips and labels for both rows, so either row can be chosen in any order.
     */
    private void selectOption(boolean primarySelected, boolean skipAnalytics) {
        this.primarySelected = primarySelected;
        if (!skipAnalytics) {
            UezqypF product = primarySelected ? primaryProduct : secondaryProduct;
            EventReporter.reportSubProductChange(firstOpen, subscribeConfig.getEntryName(), product.KQqTrfH(), entryPoint);
        }

        // Selected state is set on the text, icon and container of each row so drawables and
        // colors keyed to selection follow the chosen row.
        if (primarySelected) {
            primaryOptionText.setSelected(true);
            primaryIcon.setSelected(true);
            primaryLayout.setSelected(true);
            secondaryOptionText.setSelected(false);
            secondaryIcon.setSelected(false);
            secondOptionLayout.setSelected(false);
            primaryOptionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            secondaryOptionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Without price tips in the config, the tip views keep the visibility they had in the
            // layout.
            if (subscribeConfig.hasPriceTip()) {
                primaryPriceTip.setVisibility(View.VISIBLE);
                secondaryPriceTip.setVisibility(View.GONE);
            }

        } else {
            primaryOptionText.setSelected(false);
            primaryIcon.setSelected(false);
            primaryLayout.setSelected(false);
            secondaryOptionText.setSelected(true);
            secondaryIcon.setSelected(true);
            secondOptionLayout.setSelected(true);
            primaryOptionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            secondaryOptionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (subscribeConfig.hasPriceTip()) {
                primaryPriceTip.setVisibility(View.GONE);
                secondaryPriceTip.setVisibility(View.VISIBLE);
            }
        }
        // The labels are rebuilt on each call because the styled secondary label changes with the
        // selection.
        if (primaryPriceText != null) {
            if (subscribeConfig.isPriceLongForm()) {
                primaryOptionText.setText(primaryPriceText.getMonthSubtitle());
            } else {
                primaryOptionText.setText(primaryPriceText.getMonthTitle());
            }
            // A non-empty tip text from the config replaces the price from SubscriptionPrices.
            if (TextUtils.isEmpty(subscribeConfig.getPrimaryTipText())) {
                primaryPriceTip.setText(primaryPriceText.getMonthPrice());
            } else {
                primaryPriceTip.setText(subscribeConfig.getPrimaryTipText());
            }
        }
        if (secondaryPriceText != null) {
            if (subscribeConfig.isStyledSecondary()) {
                // Styled labels stay in normal weight even when the row is selected, overriding
                // the bold set above; only span sizes 16 and 11 and the underline mark them.
                secondaryOptionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The underline on the title is added only while the secondary row is selected.
                SpanUtils spanUtils = primarySelected ?
                        new SpanUtils()
                                .append(secondaryPriceText.getYearTitle())
                                .appendSize(16, true)
                                .appendSpace(10)
                                .append(secondaryPriceText.getYearSubtitle())
                                .appendSize(11, true)
                        :
                        new SpanUtils()
                                .append(secondaryPriceText.getYearTitle())
                                .appendSize(16, true)
                                .setUnderline()
                                .appendSpace(10)
                                .append(secondaryPriceText.getYearSubtitle())
                                .appendSize(11, true)
                        ;
                secondaryOptionText.setText(spanUtils.build());
            } else {
                secondaryOptionText.setText(secondaryPriceText.getYearTitle());
            }
            if (TextUtils.isEmpty(subscribeConfig.getSecondaryTipText())) {
                secondaryPriceTip.setText(secondaryPriceText.getYearPrice());
            } else {
                secondaryPriceTip.setText(subscribeConfig.getSecondaryTipText());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Reports whole seconds since openTime, then restarts both clocks so the dialog
                // reports measure from this tap.
                EventReporter.reportSubpageClose(subscribeConfig.getEntryName(), elapsedSeconds(openTime), entryPoint);
                openTime = System.currentTimeMillis();
                lastBackTime = System.currentTimeMillis();

                int feedBackShowCount = AppPreferences.getInt2(MyApplication.getAppContext(), "sp_key_sub_close_dialog_show_count");
                AppPreferences.putInt2(MyApplication.getAppContext(), "sp_key_sub_close_dialog_show_count", ++feedBackShowCount);
                EventReporter.reportSSubpage(true, feedBackShowCount, entryPoint);

                // The video pauses while the dialog is up; onDismiss resumes it.
                dialog.show();
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                break;
            // Dismissing first makes onDismiss run; then the screen either shows the feedback
            // fragment, which needs activity to be a FragmentActivity, or goes to the main screen
            // whatever returnToMain says.
            case R.id.img_dialog_back:
                EventReporter.reportSSubpageClose(elapsedSeconds(lastBackTime), entryPoint);
                if (dialog != null)
                    dialog.dismiss();
                if (feedbackRequested) {
                    FeedbackFragment fragment = FeedbackFragment.tryFirstLoad();
                    showFragment((FragmentActivity) activity, fragment, "feedback");
                } else
                    leaveScreen(true);
                break;
            // The pay flow is chosen by the selected row; the product objects are used only for
            // the report.
            case R.id.btn_submit:
                if (activity != null) {
                    UezqypF product = primarySelected ? primaryProduct : secondaryProduct;
                    EventReporter.reportSubpageSub(firstOpen, subscribeConfig.getEntryName(), product.KQqTrfH(), elapsedSeconds(submitStartTime), entryPoint);
                    if (primarySelected) {
                        SubsPayManager.getInstance().launchMonthlyPay(activity);
                    } else {
                        SubsPayManager.getInstance().launchYearlyPay(activity);
                    }
                }
                break;
            case R.id.layout_fun1:
                selectOption(true, false);
                break;
            case R.id.layout_fun2:
                selectOption(false, false);
                break;
            case R.id.btn_free:
                // Set before the pay flow starts so the result callbacks report in the dialog
                // event family.
                purchaseClicked = true;
                if (activity != null) {
                    UezqypF product = primarySelected ? primaryProduct : secondaryProduct;
                    EventReporter.reportSSubpageSub(firstOpen, product.KQqTrfH(), elapsedSeconds(lastBackTime), entryPoint);
                    // The product to buy comes from the config's default row, not from the row
                    // currently selected; the report above names the selected row.
                    if (subscribeConfig.isPrimaryDefault()) {
                        // A product with an empty KQqTrfH falls back to the plain monthly or
                        // yearly pay call.
                        if (primaryProduct != null && !TextUtils.isEmpty(primaryProduct.KQqTrfH())) {
                            SubsPayManager.getInstance().launchPayFlow(activity, primaryProduct.KQqTrfH());
                        } else {
                            SubsPayManager.getInstance().launchMonthlyPay(activity);
                        }
                    } else {
                        if (secondaryProduct != null && !TextUtils.isEmpty(secondaryProduct.KQqTrfH())) {
                            SubsPayManager.getInstance().launchPayFlow(activity, secondaryProduct.KQqTrfH());
                        } else {
                            SubsPayManager.getInstance().launchYearlyPay(activity);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when the activity is gone or already finishing, so repeated calls start no
     * second activity.
     */
    private void leaveScreen(boolean gotoMain) {
        if (activity != null && !activity.isFinishing()) {
            if (gotoMain) {
                Intent intent;
                // The main screen class depends on ModeManager's UI mode; the current activity is
                // finished after it starts.
                if (ModeManager.getInstance().isNewUi()) {
                    intent = new Intent(activity, CoreNewActivity.class);
                } else {
                    intent = new Intent(activity, CoreActivity.class);
                }
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onPurchase(RPizPgw purchase) {
        if (purchaseClicked) {
            purchaseClicked = false;
            UezqypF product = primarySelected ? primaryProduct : secondaryProduct;
            EventReporter.reportSSubpageSubSuccess(firstOpen, product.KQqTrfH(), entryPoint);
        } else {
            UezqypF product = primarySelected ? primaryProduct : secondaryProduct;
            EventReporter.reportSubpageSubSuccess(firstOpen, subscribeConfig.getEntryName(), product.KQqTrfH(), entryPoint);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        leaveScreen(returnToMain);
    }

    public void onComplete() {

    }

    @Override
    public void onIntResult(String key, int value) {
        if (value == 1) {
            feedbackRequested = true;
        }
        SubsPayManager.showPayFailToast(activity, value);
        // Clearing the flag here means only the first result after a btn_free tap counts as the
        // dialog's.
        if (purchaseClicked) {
            purchaseClicked = false;
            EventReporter.reportSSubpageSubFailure(firstOpen, key, value, entryPoint);
        } else {
            EventReporter.reportSubpageSubFailure(firstOpen, subscribeConfig.getEntryName(), key, value, entryPoint);
        }
    }

    @Override
    public void onBooleanResult(String key, boolean value) {

    }

    @Override
    public void onFlagChanged(boolean value) {

    }

    @Override
    public void onReady() {

    }

    /**
     * A non-positive timestamp gives 0; otherwise whole seconds, truncated, so 2999 ms since time
     * gives 2.
     */
    public int elapsedSeconds(long time) {
        if (time <= 0) return 0;
        return (int) ((System.currentTimeMillis() - time) / 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.isFinishing()) return;
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }
    /**
     * Hides every fragment the manager holds, then shows the fragment already under tag, or target
     * if it is added, or adds target to layout_feedback under tag. commitNowAllowingStateLoss runs
     * the transaction at once and does not throw after state is saved.
     */
    public void showFragment(FragmentActivity activity, Fragment target, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment child : fragments) {
            transaction.hide(child);
        }
        Fragment findFragment = fragmentManager.findFragmentByTag(tag);
        // An empty tag skips the lookup result, so target is always shown or added in that case.
        if (!TextUtils.isEmpty(tag) && findFragment != null) {
            transaction.show(findFragment).commitNowAllowingStateLoss();
        } else {
            if (target.isAdded()) {
                transaction.show(target).commitNowAllowingStateLoss();
            } else {
                transaction.add(R.id.layout_feedback, target, tag).commitNowAllowingStateLoss();
            }
        }
    }
}
