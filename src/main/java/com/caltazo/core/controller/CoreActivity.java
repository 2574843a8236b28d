/*
 * Runs the older home screen: it wires the art banner, the cached store catalogue and its buttons,
 * and routes every button and grid selection to openFunc. openFunc is the single dispatch from a
 * function type to the screen that handles it. The newer home calls it too, so each type constant
 * must keep the value that its callers and the function grid use. Most branches record statistics
 * before starting the target screen.
 */
package com.caltazo.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.core.view.HomeBannerShadowView;
import com.caltazo.core.view.MainFuncLayout;
import com.caltazo.core.view.MainStoreLayout;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.install.SettingUpActivity;
import com.caltazo.shopmodule.ShopDataManager;
import com.caltazo.shopmodule.activity.InnActivity;
import com.caltazo.shopmodule.activity.ShopDataParser;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.subs.page.SubsMainActivity;
import com.caltazo.trail.controller.TrialActivity;
import com.common.EventReporter;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaceFunctionModel;
import unnamed.StatTracker;
import unnamed.VipManager;

/**
 * The home screen of the older layout: banners, a row of buttons, the function grid and the store
 * list. Both homes open their functions through {@link #openFunc}.
 */
public class CoreActivity extends BasisActivity implements View.OnClickListener, MainFuncLayout.FuncSelectListener {
    /**
     * Function type codes shared by both homes and by the grid items' type field; openFunc does
     * nothing for a code it does not know.
     */
    static final int FUNC_CAMERA = 1;
    static final int FUNC_EDIT = 2;
    static final int FUNC_FILTER = 3;
    static final int FUNC_BEAUTY = 4;
    static final int FUNC_TEMPLATE = 6;
    static final int FUNC_STORE = 7;
    static final int FUNC_SETTINGS = 8;
    static final int FUNC_TRIAL = 9;
    static final int FUNC_SUBS = 10;
    static final int FUNC_COLLAGE = 11;
    static final int FUNC_ART = 12;
    /** The store's template tab. */
    private static final int STORE_TAB_TEMPLATE = 3;

    /** Opens the home, going back to the one already open. */
    public static void start(Context context) {
        // homeIntent adds CLEAR_TOP and SINGLE_TOP, and adds NEW_TASK when the context is not an
        // activity.
        context.startActivity(CoreNewActivity.homeIntent(context, CoreActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
        ((MainFuncLayout) findViewById(R.id.home_func_layout)).setCallback(this);
        HomeBannerShadowView artBanner = findViewById(R.id.home_banner_art);
        artBanner.setImageResource(R.drawable.art_filter_banner);
        artBanner.setImageRadius(getResources().getDimensionPixelSize(R.dimen.home_banner_radius));
        // The store's first tab, from the catalogue the store has cached (none before its first load).
        List<CategoryGroupBean> store = new ArrayList<>();
        // When parsing yields no groups, the store row is left unset.
        ShopDataParser.parseCategories(store, ShopDataManager.getInstance().getCachedData());
        if (!store.isEmpty()) {
            ((MainStoreLayout) findViewById(R.id.home_store_layout)).setStore(store.get(0));
        }
        for (int id : new int[]{R.id.home_subs_btn, R.id.home_settings_btn, R.id.home_banner_art, R.id.home_banner_video,
                R.id.home_btn_camera, R.id.home_btn_edit, R.id.home_btn_template, R.id.home_btn_store}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_subs_btn) {
            openFunc(this, FUNC_SUBS);
        } else if (id == R.id.home_settings_btn) {
            openFunc(this, FUNC_SETTINGS);
        } else if (id == R.id.home_banner_art) {
            // The banner reports its own event here, and FUNC_ART then reports the icon event as
            // well.
            EventReporter.reportHomeArtBanner();
            openFunc(this, FUNC_ART);
        } else if (id == R.id.home_banner_video) {
            openFunc(this, FUNC_TRIAL);
        } else if (id == R.id.home_btn_camera) {
            openFunc(this, FUNC_CAMERA);
        } else if (id == R.id.home_btn_edit) {
            openFunc(this, FUNC_EDIT);
        } else if (id == R.id.home_btn_template) {
            openFunc(this, FUNC_TEMPLATE);
        } else if (id == R.id.home_btn_store) {
            openFunc(this, FUNC_STORE);
        }
    }

    @Override
    public void onFuncSelected(@NonNull FaceFunctionModel.FaceFunctionItem item) {
        // Grid items carry the same type codes, so they go through openFunc unchanged.
        openFunc(this, item.type);
    }

    /** Opens a home function (a type of {@link FaceFunctionModel}) through its screen's own start. */
    static void openFunc(Activity activity, int type) {
        switch (type) {
            case FUNC_CAMERA:
                StatTracker.openHomeCamera();
                EventReporter.reportHomeCameraIcon();
                CameraYulanActivity.start(activity, false);
                break;
            case FUNC_EDIT:
                StatTracker.openHomeEdit();
                GalleriesActivity.start(activity, false);
                break;
            case FUNC_FILTER:
                StatTracker.openHomeFilter();
                // Filter and beauty go through an ACTION_VIEW router url built for the target bar
                // id, so the system resolves which activity opens it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GalleriesActivity.buildRouterUrl(R.id.filter_bar, null))));
                break;
            case FUNC_BEAUTY:
                StatTracker.openHomeBeauty();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GalleriesActivity.buildRouterUrl(R.id.view_beauty_bar, null))));
                break;
            case FUNC_TEMPLATE:
                StatTracker.openHomeTemplate();
                // Opens the store from the home entry directly on its template tab, while
                // FUNC_STORE uses tab 0.
                InnActivity.start(activity, InnActivity.EnterStoreType.HOME, STORE_TAB_TEMPLATE);
                break;
            case FUNC_STORE:
                InnActivity.start(activity, InnActivity.EnterStoreType.HOME, 0);
                break;
            case FUNC_SETTINGS:
                StatTracker.openHomeSetting();
                SettingUpActivity.start(activity);
                break;
            case FUNC_TRIAL:
                EventReporter.reportHomeTrialIcon();
                TrialActivity.startTrial(activity);
                break;
            case FUNC_SUBS:
                // A subscriber only gets a toast and stays on the home. Anyone else is sent to the
                // subscription screen, and the calling home is finished.
                if (VipManager.getInstance().isVip()) {
                    Toast.makeText(activity, R.string.subs_vip, Toast.LENGTH_SHORT).show();
                } else {
                    SubsMainActivity.start(activity, true, 1);
                    activity.finish();
                }
                break;
            case FUNC_COLLAGE:
                // Collage and art start the gallery in their own modes, with no StatTracker call.
                GalleriesActivity.startCollage(activity);
                break;
            case FUNC_ART:
                EventReporter.reportHomeArtIcon();
                GalleriesActivity.startArt(activity);
                break;
        }
    }

    @Override
    public String getPageName() {
        // Same page name as CoreNewActivity, so both homes report as one page.
        return "home";
    }
}
