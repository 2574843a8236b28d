/*
 * Shows a two-page subscription offer inside the face-analysis flow and reports each step to
 * analytics. onCreateView picks a title and a bundled video by the face mode in the arguments and
 * builds the price text from the month and year SKU details. It then starts a background blur of
 * the host's result image, lays out the video or image cover, bumps a stored show counter and
 * registers a home-key receiver. The stage field changes only when the close button is tapped on
 * page one, and it decides which first-page or second-page events the click, billing-failure,
 * purchase and home-key handlers send. A purchase removes the fragment, while closing page two
 * opens a core activity and finishes the host.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.EventReporter;
import com.common.MyApplication;
import com.meltador.appliances.AppPreferences;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.TaskExecutor;
import com.meltador.frame.FixedTextureVideoView;
import com.caltazo.alter.controller.ConstraintTransitioner;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.core.controller.CoreActivity;
import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.facefuse.controller.BabyPredictionResultActivity;
import com.caltazo.facefuse.controller.GrowUpActivity;
import com.caltazo.facefuse.receiver.HomeWatcherReceiver;

import faceart.photo.editor.pro.face.camera.R;

import java.io.ByteArrayOutputStream;

/**
 * The fragment is its own click listener for the submit and close buttons, the home-key listener
 * for its receiver, and the billing listener registered with SubsPayManager.
 */
public class FaceDetectorSubFragment extends Fragment implements View.OnClickListener, HomeWatcherReceiver.HomeKeyListener, BillingCallback {
    private FixedTextureVideoView videoView;
    private ImageView coverImage;
    private TextView titleText;
    private TextView descriptionText;
    private View maskView;
    private RelativeLayout submitLayout;
    private Button submitButton;
    private ImageView avatarImage;
    private LottieAnimationView loadingView;
    private ImageView closeButton;
    private View parentLayout;
    private Group groupPageOne;
    private Group groupPageTwo;
    private ConstraintLayout contentLayout;
    /**
     * Created only in updateCoverMode when the config asks for video, so it stays null in image
     * mode, hence the null checks in the lifecycle methods.
     */
    private VideoPlayerController videoPlayer;
    /**
     * Its duration is set to zero in onCreateView, so constraint changes applied through
     * applyWithTransition take effect without visible animation.
     */
    private ConstraintTransitioner.FadeBoundsTransition fadeTransition;

    /**
     * Set at the end of onCreateView; both close branches report the whole seconds elapsed since
     * this moment.
     */
    private long openTimeMillis;
    /**
     * In-memory copy of the persisted counter under "key_face_sub_s_show_times", which is always
     * read, incremented and written back together.
     */
    private int showCount;
    /**
     * primaryPrice wraps the month SKU detail and secondaryPrice the year SKU detail, matching the
     * fields below.
     */
    private SubscriptionPrices primaryPrice;
    private SubscriptionPrices secondaryPrice;

    // 0 = first page, 1 = second page shown after the first one was closed
    private int stage;
    /**
     * Recorded when submit launches a flow, so that onPurchase can pick the month or year label
     * for its first success event.
     */
    private boolean monthlySelected;

    private String videoUrl;
    private SubscribeConfig subscribeConfig;
    private String subTitle;

    /**
     * Despite the generic names, primarySku comes from getMonthSkuDetail and secondarySku from
     * getYearSkuDetail.
     */
    private com.android.billingclient.api.UezqypF primarySku;
    private com.android.billingclient.api.UezqypF secondarySku;
    /**
     * Taken from the arguments, defaulting to 1 when the key is missing and to 2 when there are no
     * arguments; it is forwarded to the per-mode events.
     */
    private int faceMode;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives as long as the
     * view.
     */
    private HomeWatcherReceiver homeWatcher;

    public static FaceDetectorSubFragment newInstance() {
        return new FaceDetectorSubFragment();
    }

    public FaceDetectorSubFragment() {
        fadeTransition = new ConstraintTransitioner.FadeBoundsTransition();
        // A new instance therefore always opens on the first page.
        stage = 0;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeListener in onDestroy; billing results reach onIntResult and onPurchase
        // between these two calls.
        SubsPayManager.getInstance().addListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        // The video follows the fragment's visibility: paused in onPause, resumed here, released
        // in onDestroy.
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        SubsPayManager.getInstance().removeListener(this);
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        subscribeConfig = new SubscribeConfig(ResourceManager.getInstance().getConfig());
        if (getArguments() != null) {
            faceMode = getArguments().getInt("KEY_FACE_MODE", 1);
            switch (faceMode) {
                case 4:
                    subTitle = getResources().getString(R.string.face_sub_title_race);
                    videoUrl = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_race;
                    break;
                case 3:
                    subTitle = getResources().getString(R.string.face_sub_title_gender);
                    videoUrl = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_gender;
                    break;
                case 1:
                    subTitle = getResources().getString(R.string.face_sub_title_age);
                    videoUrl = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_age;
                    break;
                case 2:
                    subTitle = getResources().getString(R.string.face_sub_title_expression);
                    videoUrl = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_expression;
                    break;
                case 5:
                    subTitle = getResources().getString(R.string.face_sub_title_baby);
                    videoUrl = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_baby;
                    break;
            }
        } else {
            // With no arguments a generic subtitle is used and videoUrl is left unset.
            faceMode = 2;
            subTitle = getResources().getString(R.string.face_sub_title);
        }
        View view = inflater.inflate(R.layout.fragment_face_detector_sub, container, false);
        parentLayout = view.findViewById(R.id.parent_layout);
        groupPageOne = view.findViewById(R.id.group_page_one);
        groupPageTwo = view.findViewById(R.id.group_page_two);
        contentLayout = view.findViewById(R.id.layout_content);
        videoView = view.findViewById(R.id.subscribe_video);
        coverImage = view.findViewById(R.id.img_cover);

        titleText = view.findViewById(R.id.txt_title);
        titleText.setText(subTitle);

        descriptionText = view.findViewById(R.id.txt_sub_description);
        maskView = view.findViewById(R.id.view_mask);
        submitLayout = view.findViewById(R.id.layout_submit);
        avatarImage = view.findViewById(R.id.img_avatar);
        loadingView = view.findViewById(R.id.view_load);
        // The loader loops until the UI step in loadBlurredBackground cancels it, and that step
        // runs only when the host supplied a result bitmap.
        loadingView.setRepeatCount(LottieDrawable.INFINITE);
        loadingView.setRepeatMode(LottieDrawable.RESTART);
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);

        closeButton = view.findViewById(R.id.img_close);
        // A zero duration makes the constraint change in updateCoverMode apply immediately while
        // still going through TransitionManager.
        fadeTransition.setDuration(0L);
        closeButton.setOnClickListener(this);

        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);


        primarySku = AppController.getInstance().getNavigationManager().getMonthSkuDetail();
        secondarySku = AppController.getInstance().getNavigationManager().getYearSkuDetail();
        primaryPrice = new SubscriptionPrices(primarySku);
        secondaryPrice = new SubscriptionPrices(secondarySku);
        String description;
        // The text is the start string, a price and the end string. The month price from the month
        // SKU is used when monthly is enabled, otherwise the year price from the year SKU.
        if (subscribeConfig.isMonthlyEnabled()) {
            description = getResources().getString(R.string.face_sub_description_start) + primaryPrice.getMonthPrice()+ getResources().getString(R.string.face_sub_description_end);
        } else {
            description = getResources().getString(R.string.face_sub_description_start) + secondaryPrice.getYearPrice()+ getResources().getString(R.string.face_sub_description_end);
        }
        descriptionText.setText(description);

        // The blur load runs first. updateCoverMode may then set the avatar INVISIBLE for video
        // mode, and the blurred image stays loaded for page two.
        loadBlurredBackground();
        updateCoverMode();

        // Example: if 4 is stored, 5 is reported and 5 is written back.
        showCount = AppPreferences.getInt2(getContext(), "key_face_sub_s_show_times");
        showCount++;
        EventReporter.showFaceSubAb(faceMode);
        // The source label is "banner" or "face", decided by the static fromBanner flag; the same
        // choice recurs in every event below.
        EventReporter.reportFaceSub(CameraYulanActivity.fromBanner ? "banner" : "face", showCount);
        AppPreferences.putInt2(getContext(), "key_face_sub_s_show_times", showCount);
        registerHomeWatcher(getContext());
        openTimeMillis = System.currentTimeMillis();
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unregisterHomeWatcher(getContext());
    }

    /**
     * Switches to page two. INVISIBLE keeps the description's space in the layout, so the
     * remaining views do not shift, unlike the GONE views.
     */
    private void showSubscriptionPage() {
        avatarImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        groupPageOne.setVisibility(View.GONE);
        groupPageTwo.setVisibility(View.VISIBLE);

        maskView.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a GrowUpActivity or BabyPredictionResultActivity host supplies a result bitmap. Any
     * other host, a null result or an exception leaves the avatar unchanged.
     */
    private void loadBlurredBackground() {
        Bitmap bitmap = null;
        try {
            if (getActivity() instanceof GrowUpActivity) {
                GrowUpActivity activity = (GrowUpActivity) getActivity();
                bitmap = activity.getResultBitmap();
            } else if (getActivity() instanceof BabyPredictionResultActivity) {
                BabyPredictionResultActivity activity = (BabyPredictionResultActivity) getActivity();
                bitmap = activity.getResultBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            final Bitmap sourceBitmap = bitmap;
            if (sourceBitmap == null) {
                return;
            }
            // A translucent dark placeholder tint shows until the blurred image is set.
            avatarImage.setBackgroundColor(Color.parseColor("#33000000"));
            // PNG encoding runs off the main thread. The resulting bytes are then handed back to
            // the UI thread for Glide.
            TaskExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fragment may have detached, or the host may be closing, by the time
                        // this runs, so the work is dropped in either case.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        final byte[] buffer = stream.toByteArray();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder tint is cleared before the image arrives so that
                                // it does not show through transparent areas.
                                avatarImage.setBackgroundColor(Color.TRANSPARENT);
                                avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                // Glide decodes the byte array, center-crops it and blurs it, with
                                // 24 and 3 as the blur transformation's radius and sampling, then
                                // shows the result in the avatar.
                                Glide.with(getContext()).load(buffer)
                                        .centerCrop().bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(getActivity(), 24, 3)})
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarImage);
                                // The loader is stopped only if it is still running, and it is
                                // then removed from the layout.
                                if (loadingView != null && loadingView.isAnimating()) {
                                    loadingView.cancelAnimation();
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                        // The posted runnable captures the byte array, not the stream, so the
                        // stream can be closed right after posting.
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * In video mode the video and cover show over a hidden avatar and the layout is rearranged.
     * Otherwise only the avatar shows, with a different close icon.
     */
    private void updateCoverMode() {
        if (subscribeConfig.showVideo()) {
            closeButton.setImageResource(R.drawable.icon_sub_close);
            videoView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.INVISIBLE);
            // The completion listener replays the same URL, so the bundled clip loops for as long
            // as the page is shown.
            videoPlayer = new VideoPlayerController(videoView);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoPlayer.play(videoUrl);
                }
            });
            videoPlayer.play(videoUrl);
            // The dp value is converted to pixels and set in PX units, so the system applies no
            // further scaling.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(getContext(), 21.0F));
            ConstraintSet constraintSet = new ConstraintSet();
            // The current constraints are cloned, then the title is anchored below the video and
            // the set is applied through the zero-duration transition.
            constraintSet.clone(contentLayout);
            constraintSet.connect(R.id.txt_title, ConstraintSet.TOP, R.id.subscribe_video, ConstraintSet.BOTTOM);
            applyWithTransition(constraintSet);
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams)titleText.getLayoutParams();
            titleParams.setMargins(0, DensityUtil.dpToPx(getContext(), 39.0F), 0, 0);
            titleText.setLayoutParams(titleParams);

            // The submit block is pinned to the parent's bottom with 20dp side margins and a 66dp
            // bottom margin. topToBottom is cleared first so that two vertical anchors do not
            // compete.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)submitLayout.getLayoutParams();
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.setMargins(DensityUtil.dpToPx(getContext(), 20.0F), 0, DensityUtil.dpToPx(getContext(), 20.0F), DensityUtil.dpToPx(getContext(), 66.0F));
            submitLayout.setLayoutParams(layoutParams);
        } else {
            closeButton.setImageResource(R.drawable.icon__ad_close);
            videoView.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // The submit tap does anything only when isCoreNewEnabled is true; otherwise it is
        // ignored.
        if (view == submitButton) {
            if (AppModuleManager.getInstance().isCoreNewEnabled()) {
                if (stage == 0) {
                    EventReporter.reportFaceSubAbSub(faceMode);
                    EventReporter.reportFaceSubSub(CameraYulanActivity.fromBanner ? "banner" : "face", "fc_year_9599_try3_exp7");
                } else {
                    EventReporter.reportSecFaceSubSub(faceMode);
                    EventReporter.reportSFaceSubSub(CameraYulanActivity.fromBanner ? "banner" : "face", "fc_year_9599_try3_exp7");
                }
                // The config flag, not a user choice, decides whether the monthly or the yearly
                // flow is launched.
                if (subscribeConfig.isMonthlyEnabled()) {
                    monthlySelected = true;
                    SubsPayManager.getInstance().launchMonthlyPay(getActivity());
                } else {
                    monthlySelected = false;
                    SubsPayManager.getInstance().launchYearlyPay(getActivity());
                }
            }
        } else if (view == closeButton) {
            // The first close does not dismiss the screen. It reports the close, switches to page
            // two and sets stage to 1, so a later close takes the else branch.
            if (stage == 0) {
                EventReporter.reportFaceSubAbClose(faceMode);
                // The cast binds before the division, so the milliseconds are truncated to whole
                // seconds; for example, 12,345 ms reports 12.
                EventReporter.reportFaceSubClose(CameraYulanActivity.fromBanner ? "banner" : "face", (int) (System.currentTimeMillis() - openTimeMillis)/1000);
                EventReporter.showSecFaceSub(faceMode);
                showSubscriptionPage();

                submitLayout.setBackground(null);
                submitButton.setText(subTitle);
                // If the button already lays the subtitle out on two or more lines, the text is
                // shrunk to 16sp.
                if (submitButton.getLineCount() >= 2) {
                    submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                }
                parentLayout.setBackgroundColor(getResources().getColor(R.color.face_trans_background));
                ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams)avatarImage.getLayoutParams();
                // A bias of 0.2 places the avatar nearer the top of its vertical constraint span.
                avatarParams.verticalBias = 0.2f;
                stage = 1;

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)submitLayout.getLayoutParams();
                layoutParams.setMargins(DensityUtil.dpToPx(getContext(), 20.0F), 0, DensityUtil.dpToPx(getContext(), 20.0F), DensityUtil.dpToPx(getContext(), 66.0F));
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                submitLayout.setLayoutParams(layoutParams);
                // Page two keeps its own persisted counter. The pre-increment stores and reports
                // the same value, so a stored 2 is reported and saved as 3.
                int showDialogTimes = AppPreferences.getInt2(MyApplication.getInstance(), "key_face_sub_s_show_dialog_times");
                AppPreferences.putInt2(MyApplication.getInstance(), "key_face_sub_s_show_dialog_times", ++showDialogTimes);
                EventReporter.showSFaceSub(CameraYulanActivity.fromBanner ? "banner" : "face", showDialogTimes);
            } else {
                EventReporter.reportSecFaceSubClose(faceMode);
                EventReporter.reportSFaceSubClose(CameraYulanActivity.fromBanner ? "banner" : "face", (int) (System.currentTimeMillis() - openTimeMillis)/1000);
                // The same flag that gates submit decides which core activity opens before the
                // host finishes.
                if (AppModuleManager.getInstance().isCoreNewEnabled()) {
                    CoreNewActivity.start(getContext());
                } else {
                    CoreActivity.start(getContext());
                }
                getActivity().finish();
            }
        }
    }

    /**
     * beginDelayedTransition must come before applyTo so that the transition captures the layout
     * before and after the change.
     */
    private void applyWithTransition(ConstraintSet constraintSet) {
		TransitionManager.beginDelayedTransition(contentLayout, fadeTransition);
		constraintSet.applyTo(contentLayout);
	}

    /**
     * Every integer result is handled as a payment failure: the code is sent to the first-page or
     * second-page failure events and shown as a toast.
     */
    @Override
    public void onIntResult(String data, int result) {
        if (stage == 0) {
            EventReporter.reportFaceSubAbFailure(result);
            EventReporter.reportFaceSubSubFailure(CameraYulanActivity.fromBanner ? "banner" : "face", result);
        } else {
            EventReporter.reportSecFaceSubFailure(result);
            EventReporter.reportSFaceSubFailure(CameraYulanActivity.fromBanner ? "banner" : "face", result);
        }

        SubsPayManager.showPayFailToast(getContext(), result);
    }

    /**
     * The interface requires these callbacks, but this fragment takes no action on them.
     */
    @Override
    public void onBooleanResult(String data, boolean result) {

    }

    @Override
    public void onFlagChanged(boolean isMonthly) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * The fragment is removed first, with commitNowAllowingStateLoss, so removal also works after
     * the host saved its state. The stage field is still readable afterwards for the events.
     */
    @Override
    public void onPurchase(com.android.billingclient.api.RPizPgw purchase) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commitNowAllowingStateLoss();

        if (stage == 0) {
            // Only this first event's label depends on monthlySelected; the second event always
            // sends the year label.
            EventReporter.reportFaceSubAbSuccess(faceMode, monthlySelected? "fc_month_1599_try3_exp7" : "fc_year_9599_try3_exp7");
            EventReporter.reportFaceSubSubSuccess(CameraYulanActivity.fromBanner ? "banner" : "face", "fc_year_9599_try3_exp7");
        } else {
            EventReporter.reportSecFaceSubSuccess(faceMode, monthlySelected? "fc_month_1599_try3_exp7" : "fc_year_9599_try3_exp7");
            EventReporter.reportSFaceSubSuccess(CameraYulanActivity.fromBanner ? "banner" : "face", "fc_year_9599_try3_exp7");
        }
    }

    /**
     * The receiver brings its own intent filter and calls onHomeKeyPressed on this fragment.
     */
    private void registerHomeWatcher(Context context) {
        homeWatcher = new HomeWatcherReceiver();
        homeWatcher.setListener(this);
        context.registerReceiver(homeWatcher, homeWatcher.getIntentFilter());
    }

    private void unregisterHomeWatcher(Context context) {
        // The null guard covers the case where the receiver was never registered.
        if (homeWatcher != null) {
            context.unregisterReceiver(homeWatcher);
        }
    }

    /**
     * A home-key press counts as another show under the "home" source. While page two is showing,
     * it also bumps and reports the separate page-two counter.
     */
    @Override
    public void onHomeKeyPressed() {
        showCount = AppPreferences.getInt2(getContext(), "key_face_sub_s_show_times");
        showCount++;
        EventReporter.reportFaceSub("home", showCount);
        AppPreferences.putInt2(getContext(), "key_face_sub_s_show_times", showCount);
        if (stage == 1) {
            int showDialogTimes = AppPreferences.getInt2(MyApplication.getInstance(), "key_face_sub_s_show_dialog_times");
            AppPreferences.putInt2(MyApplication.getInstance(), "key_face_sub_s_show_dialog_times", ++showDialogTimes);
            EventReporter.showSFaceSub("home", showDialogTimes);
        }
    }
}
