/*
 * Shows an age-progression preview where the user picks a gender and then one of three ages (now,
 * 60, 90) from a bar, and the chosen picture is displayed. The first time each aged style is
 * shown, a 3-second loading animation plays over its preview image before the result appears.
 * onCreateView builds the views once, then tryFirstLoad rebuilds the style arrays and image map
 * and applies the female 60 style. currentKey, styleKey and imageMap are shared by the click
 * handlers and applyStyle. The result and close buttons leave the host activity for the camera or
 * the subscription screen.
 */
package com.caltazo.trail.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.EventReporter;
import com.meltador.appliances.AppPreferences;
import com.meltador.basic.BaseFragment;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.FaceMergeLoadingView;
import com.caltazo.facefuse.view.TrailAgeBarView;
import com.caltazo.facefuse.view.base.BaseFaceSecondBarView;
import com.caltazo.subs.page.SubsMainActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.HashMap;

import unnamed.AppController;
import unnamed.SubscribeConfig;
import unnamed.TrailStyle;

public class TrailAgeFragment extends BaseFragment implements View.OnClickListener, BaseFaceSecondBarView.OnSecondBarClickListener {

    private View rootView;
    private ImageView imageView;
    private TrailAgeBarView maleBar;
    private TrailAgeBarView femaleBar;
    private FaceMergeLoadingView loadingView;
    private ImageView maleImage;
    private ImageView femaleImage;
    private ImageView maleArrow;
    private ImageView femaleArrow;
    private ImageView closeButton;
    private ImageView handImage;
    private TextView resultButton;
    /**
     * Key of the most recently applied style; the delayed loading callback compares against it so
     * it does not show an outdated result.
     */
    private String currentKey;
    /**
     * Style key to TrailStyle; setupImageMap rebuilds it, so every call to tryFirstLoad resets
     * each style's loaded flag.
     */
    private HashMap<String, TrailStyle> imageMap;
    private Activity activity;
    private FaceBean[] maleStyles;
    private FaceBean[] femaleStyles;
    /**
     * Age label ("now", "60" or "90") sent with the analytics events; applyStyle sets it.
     */
    private String styleKey;

    public TrailAgeFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventReporter.showOldTryPlay();
        // Views are inflated and listeners bound only once; the kept rootView is returned again
        // when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trail_age, container, false);
            imageView = rootView.findViewById(R.id.image_view);
            // Each stub is inflated inside this guard because a ViewStub can be inflated only
            // once.
            ViewStub maleStub = rootView.findViewById(R.id.bar_age_male);
            maleBar = (TrailAgeBarView) maleStub.inflate();
            ViewStub femaleStub = rootView.findViewById(R.id.bar_age_female);
            femaleBar = (TrailAgeBarView) femaleStub.inflate();
            loadingView = rootView.findViewById(R.id.loading_animation);
            maleImage = rootView.findViewById(R.id.img_male);
            femaleImage = rootView.findViewById(R.id.img_female);
            maleArrow = rootView.findViewById(R.id.img_arrow_male);
            femaleArrow = rootView.findViewById(R.id.img_arrow_female);
            closeButton = rootView.findViewById(R.id.img_close);
            handImage = rootView.findViewById(R.id.img_hand);
            resultButton = rootView.findViewById(R.id.get_result);

            maleBar.setOnSecondBarClickListener(this);
            femaleBar.setOnSecondBarClickListener(this);
            closeButton.setOnClickListener(this);
            maleImage.setOnClickListener(this);
            femaleImage.setOnClickListener(this);
            resultButton.setOnClickListener(this);
        }
        // Runs on every view creation, so returning to this fragment resets the gender, the
        // selection and the loading state.
        tryFirstLoad();
        return rootView;
    }

    private void tryFirstLoad() {
        maleStyles = new FaceBean[]{
                new FaceBean("trail_male_origin", false, R.drawable.icon_trail_now, R.drawable.icon_trail_now, R.string.trail_now),
                new FaceBean("trail_male_60", true, R.drawable.icon_trail_60y, R.drawable.icon_trail_60y, R.string.trail_60y),
                new FaceBean("trail_male_90", false, R.drawable.icon_trail_90y, R.drawable.icon_trail_90y, R.string.trail_90y)
        };

        femaleStyles = new FaceBean[]{
                new FaceBean("trail_female_origin", false, R.drawable.icon_trail_now, R.drawable.icon_trail_now, R.string.trail_now),
                new FaceBean("trail_female_60", true, R.drawable.icon_trail_60y, R.drawable.icon_trail_60y, R.string.trail_60y),
                new FaceBean("trail_female_90", false, R.drawable.icon_trail_90y, R.drawable.icon_trail_90y, R.string.trail_90y)
        };
        activity = getActivity();
        // The flag becomes true once the user picks a style themselves; until then the hand hint
        // is shown.
        boolean firstGuide = AppPreferences.getBoolean2(activity, "first_trail_guide");
        if (!firstGuide) {
            handImage.setVisibility(View.VISIBLE);
            startHandAnimation();
        } else {
            handImage.setVisibility(View.GONE);
        }

        // Starts on the female bar; both bars preselect index 1 (the 60-year style), so either
        // gender first shows its 60 style.
        imageMap = new HashMap<>();
        maleArrow.setVisibility(View.GONE);
        femaleArrow.setVisibility(View.VISIBLE);
        maleBar.setVisibility(View.GONE);
        femaleBar.setVisibility(View.VISIBLE);
        femaleBar.setSel(1);
        femaleBar.setData(femaleStyles);
        maleBar.setSel(1);
        maleBar.setData(maleStyles);
        setupImageMap();
        // first is true here, so no style event is reported and the guide flag is left unchanged.
        applyStyle(femaleStyles[1], true);
    }

    private void setupImageMap() {
        imageMap.clear();
        // Origin entries use the three-argument constructor with true and one drawable for both
        // images; the aged entries of each gender share the same second drawable.
        imageMap.put("trail_male_origin", new TrailStyle(true, R.drawable.man_now, R.drawable.man_now));
        imageMap.put("trail_male_60", new TrailStyle(R.drawable.man_60, R.drawable.man_now_hu));
        imageMap.put("trail_male_90", new TrailStyle(R.drawable.man_90, R.drawable.man_now_hu));
        imageMap.put("trail_female_origin", new TrailStyle(true, R.drawable.woman_now, R.drawable.woman_now));
        imageMap.put("trail_female_60", new TrailStyle(R.drawable.woman_60, R.drawable.woman_now_hu));
        imageMap.put("trail_female_90", new TrailStyle(R.drawable.woman_90, R.drawable.woman_now_hu));
    }

    private void startHandAnimation() {
        // Moves from -15 to 15 px over 350 ms and reverses forever; since X and Y run together,
        // the hand moves back and forth diagonally.
        ObjectAnimator transXAnim = ObjectAnimator.ofFloat(handImage, "translationX", -15, 0, 15);
        transXAnim.setDuration(350);
        transXAnim.setInterpolator(new AccelerateInterpolator());
        transXAnim.setRepeatMode(ObjectAnimator.REVERSE);
        transXAnim.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(handImage, "translationY", -15, 0, 15);
        transYAnim.setDuration(350);
        transYAnim.setInterpolator(new AccelerateInterpolator());
        transYAnim.setRepeatMode(ObjectAnimator.REVERSE);
        transYAnim.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transXAnim, transYAnim);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.get_result:
                // The second argument is true when the male bar is showing, meaning male is the
                // active gender.
                EventReporter.reportOldGetTryPlay(styleKey, maleBar.getVisibility() == View.VISIBLE);
                if (activity != null) {
                    // Subscribed users go to the camera and everyone else goes to the subscription
                    // page; the activity finishes either way, so Back does not return here.
                    SubscribeConfig config = new SubscribeConfig(AppController.getInstance().getResourceManager().getSku());
                    if (config.isSubscribed()) {
                        CameraYulanActivity.startFaceMode(activity, 2);
                    } else {
                        SubsMainActivity.start(activity, true, 3);
                    }
                    activity.finish();
                }
                break;
            // Close always leads to the subscription page, whatever the subscription state.
            case R.id.img_close:
                EventReporter.reportOldCloseTryPlay(styleKey, maleBar.getVisibility() == View.VISIBLE);
                if (activity != null) {
                    SubsMainActivity.start(activity, true, 3);
                    activity.finish();
                }
                break;
            case R.id.img_male:
                EventReporter.reportOldManTryPlay(styleKey);
                maleBar.setVisibility(View.VISIBLE);
                femaleBar.setVisibility(View.GONE);
                maleArrow.setVisibility(View.VISIBLE);
                femaleArrow.setVisibility(View.GONE);
                // Reapplies the age the male bar last had selected, with first true so no style
                // event is sent.
                applyStyle(maleStyles[maleBar.getSel()], true);
                break;
            case R.id.img_female:
                EventReporter.reportOldWomanTryPlay(styleKey);
                maleBar.setVisibility(View.GONE);
                femaleBar.setVisibility(View.VISIBLE);
                maleArrow.setVisibility(View.GONE);
                femaleArrow.setVisibility(View.VISIBLE);
                applyStyle(femaleStyles[femaleBar.getSel()], true);
                break;
        }
    }

    @Override
    public void onItemSelected(FaceBean faceBean) {
        // Reselecting the shown style does nothing. currentKey is already set by the applyStyle
        // call in tryFirstLoad before any bar click arrives.
        if (currentKey.equals(faceBean.getKey())) {
            return;
        }
        // Any real pick ends the hand hint.
        handImage.setVisibility(View.GONE);
        applyStyle(faceBean, false);
    }

    /**
     * Switches the main image to the given style. first is true for the initial style and gender
     * switches, which suppresses the per-style event and the guide-flag write.
     */
    private void applyStyle(FaceBean faceBean, final boolean first) {
        currentKey = faceBean.getKey();
        // currentKey can change before the delayed callback runs, so the callback keeps its own
        // copy of the key.
        final String key = currentKey;
        final TrailStyle style = imageMap.get(currentKey);
        // Keys missing from the map leave the image as it is, though currentKey has already been
        // updated.
        if (style == null) {
            return;
        }
        // The preview shows with the loading animation, and after 3000 ms the style is marked
        // loaded. For example, picking male 90 shows the preview and then the result 3 s later;
        // picking it again shows the result at once.
        if (!style.isLoaded()) {
            //show loading
            loadingView.setVisibility(View.VISIBLE);
            imageView.setImageResource(style.getPreRes());
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        style.setLoaded(true);
                        imageMap.put(key, style);
                        // another style may have been picked while this one was loading
                        if (key.equals(currentKey)) {
                            imageView.setImageResource(style.getResultRes());
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        } else {
            imageView.setImageResource(style.getResultRes());
        }

        // The guide flag is written once, on the user's first pick of a style.
        boolean isFirstClick = AppPreferences.getBoolean2(activity, "first_trail_guide");
        if (!first && !isFirstClick) {
            AppPreferences.putBoolean2(activity, "first_trail_guide", true);
        }
        // Maps the key to its age label; an event is sent only for user picks, with true for male
        // styles and false for female.
        if ("trail_male_origin".endsWith(faceBean.getKey())) {
            styleKey = "now";
            if (!first) {
                EventReporter.reportNow90TryPlay(true);
            }
        } else if ("trail_male_60".endsWith(faceBean.getKey())) {
            styleKey = "60";
            if (!first) {
                EventReporter.reportOld60TryPlay(true);
            }
        } else if ("trail_male_90".endsWith(faceBean.getKey())) {
            styleKey = "90";
            if (!first) {
                EventReporter.reportOld90TryPlay(true);
            }
        } else if ("trail_female_origin".endsWith(faceBean.getKey())) {
            styleKey = "now";
            if (!first) {
                EventReporter.reportNow90TryPlay(false);
            }
        } else if ("trail_female_60".endsWith(faceBean.getKey())) {
            styleKey = "60";
            if (!first) {
                EventReporter.reportOld60TryPlay(false);
            }
        } else if ("trail_female_90".endsWith(faceBean.getKey())) {
            styleKey = "90";
            if (!first) {
                EventReporter.reportOld90TryPlay(false);
            }
        }
    }

}
