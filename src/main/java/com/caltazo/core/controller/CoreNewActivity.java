/*
 * Runs the current home: a fragment of face functions, a bottom bar and a settings button. All of
 * their clicks go through CoreActivity.openFunc. A timed launch animation plays on a cold start
 * from the launcher. homeIntent is the shared way both homes are opened. The animation's start
 * time is kept so the finish callback can report how long it ran.
 */
package com.caltazo.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltazo.core.view.LaunchAnimationView;
import com.caltazo.core.view.MainBottomBar;
import com.common.EventReporter;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.AppConfig;
import unnamed.MainFaceFragment;

/**
 * The home screen (the launcher): the hot list of face functions, a bottom bar whose centre button
 * opens the camera, and when opened from the launcher the launch animation over it.
 */
public class CoreNewActivity extends BasisActivity implements View.OnClickListener, MainBottomBar.Callback2,
        LaunchAnimationView.AnimationListener {
    /** How long the launch animation runs before its outro. */
    private static final long LAUNCH_TIME = 1500;
    private LaunchAnimationView launchView;
    /**
     * elapsedRealtime when the animation began, used only to report its duration.
     */
    private long launchStart;

    /** Opens the home, going back to the one already open. */
    public static void start(Context context) {
        context.startActivity(homeIntent(context, CoreNewActivity.class));
    }

    static Intent homeIntent(Context context, Class<?> home) {
        Intent intent = new Intent(context, home);
        // CLEAR_TOP with SINGLE_TOP reuses a home already in the task and removes the screens
        // above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires the new-task
            // flag, or the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_new);
        ((MainBottomBar) findViewById(R.id.home_bottom_bar)).setCallback(this);
        findViewById(R.id.main_bottom_edit_btn).setOnClickListener(this);
        findViewById(R.id.main_bottom_store_btn).setOnClickListener(this);
        findViewById(R.id.home_settings_btn).setOnClickListener(this);
        launchView = findViewById(R.id.home_launch_view);
        // On recreation the fragment manager restores the fragment, so adding it again would
        // duplicate it. The animation and the consent request also run only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_fragment_container, MainFaceFragment.tryFirstLoad(), "hot").commit();
            EventReporter.reportTabHot();
            // Opened from the launcher: the app's start.
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                showLaunchAnimation();
                // Asks for GDPR consent once the consent SDK has checked the user's region.
                AppConfig.getPayManager().requestConsent(this);
            }
        }
    }

    private void showLaunchAnimation() {
        launchStart = SystemClock.elapsedRealtime();
        launchView.setVisibility(View.VISIBLE);
        launchView.setAnimationListenter(this);
        launchView.handleEvent(0);
        // After LAUNCH_TIME the view receives event 3, which begins the outro.
        launchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchView.handleEvent(3);
            }
        }, LAUNCH_TIME);
    }

    @Override
    public void onAnimationFinished() {
        launchView.setVisibility(View.GONE);
        // Reports the time from start to finish in ms; a start at 10000 and a finish at 11800 give
        // 1800.
        EventReporter.reportSplashLoading(1, 1f, (int) (SystemClock.elapsedRealtime() - launchStart));
    }

    @Override
    public void onCenterClick() {
        // The tab event is reported here, and openFunc then adds its own camera statistics.
        EventReporter.reportTabCam();
        CoreActivity.openFunc(this, CoreActivity.FUNC_CAMERA);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_bottom_edit_btn) {
            CoreActivity.openFunc(this, CoreActivity.FUNC_EDIT);
        } else if (id == R.id.main_bottom_store_btn) {
            CoreActivity.openFunc(this, CoreActivity.FUNC_STORE);
        } else if (id == R.id.home_settings_btn) {
            CoreActivity.openFunc(this, CoreActivity.FUNC_SETTINGS);
        }
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
