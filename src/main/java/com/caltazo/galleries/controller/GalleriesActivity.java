/*
 * Hosts a two-tab pager of GalleryFragment instances and decides what a tapped photo does from a
 * mode that onCreate reads once from the launching intent. The static starters put the mode and
 * its extras on an intent, and a data uri with the router scheme overrides them all. Single-pick
 * modes act at once in onMediaPicked. The template and collage modes instead gather taps into the
 * shared selected list, which the horizontal strip, the fragments' grids (through
 * getSelectedMedia) and the next button all read. readIntent must run before initSelection,
 * because templateCount depends on mode and templatePkg.
 */
package com.caltazo.galleries.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.controller.PictureAlertActivity;
import com.caltazo.art.controller.ArtFilterActivity;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.core.view.TitleItemView;
import com.caltazo.core.view.TitleLayout;
import com.caltazo.dbmodule.Template;
import com.caltazo.galleries.view.GalleryFragment;
import com.caltazo.pasteup.activity.CollageActivity;
import com.caltazo.photoframe.activity.PhotoframeActivity;
import com.caltazo.shopmodule.LocalResManager;
import com.common.EventReporter;
import com.meltador.basic.PermissionBasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.FaceDetectManager;
import unnamed.GalleryPagerAdapter;
import unnamed.MediaGalleryAdapter;
import unnamed.StatTracker;

/**
 * The gallery: the media store's photos and albums. How a picked photo is used depends on how the
 * gallery was started: the editor, a result for the caller, a face for the camera underneath, the
 * art filter, the editor at one function (a router url), or several photos for a template or a collage.
 */
public class GalleriesActivity extends PermissionBasisActivity implements View.OnClickListener {
    /** The tabs: 0 photos, 1 albums. */
    public static int[] tabTypes = {0, 1};
    /**
     * These values travel in the EXTRA_MODE extra and are switched on in onMediaPicked.
     * MODE_ROUTER is never put in an extra: readIntent sets it only from a uri with the router
     * scheme.
     */
    static final int MODE_EDIT = 0;
    static final int MODE_RESULT = 1;
    static final int MODE_FACE = 2;
    static final int MODE_ART = 3;
    static final int MODE_TEMPLATE = 4;
    static final int MODE_ROUTER = 5;
    static final int MODE_COLLAGE = 6;
    /**
     * Extra keys written by the static starters and read back in readIntent.
     */
    private static final String EXTRA_MODE = "gallery_mode";
    private static final String EXTRA_CAMERA_MODE = "camera_mode";
    private static final String EXTRA_FROM_WHERE = "key_is_from_where";
    private static final String EXTRA_TEMPLATE = "template_pkg_name";
    private static final String EXTRA_SELECTED = "media_bean";
    /** The router url (see the manifest): scheme://host?func=barId&res=resName. */
    private static final String ROUTER_SCHEME = "faceart";
    private static final String ROUTER_HOST = "gallery";

    /**
     * Set only by readIntent. A router launch fills only routerFunc and routerRes, so cameraMode
     * and templatePkg keep their defaults (0 and null).
     */
    private int mode;
    private int cameraMode;
    private int routerFunc;
    private String routerRes;
    private String templatePkg;
    /**
     * How many photos the next button needs: the template's scale, CollageActivity.MAX_PHOTOS for
     * a collage, or 0 when the template cannot be resolved. A value of 0 blocks both picking and
     * the next button.
     */
    private int templateCount;
    /**
     * The ordered picks. This same list is passed to the strip's adapter and returned by
     * getSelectedMedia, so every change to it must be followed by onSelectionChanged to redraw.
     */
    private final ArrayList<MediaBean> selected = new ArrayList<>();
    /**
     * One fragment per tab type, in tabTypes order, so a pager position indexes this list directly
     * in onBackPressed.
     */
    private final List<GalleryFragment> fragments = new ArrayList<>();
    private GalleryPagerAdapter pagerAdapter;
    private ViewPager pager;
    private MediaGalleryAdapter selectedAdapter;
    private TextView selectTips;
    private View selectNext;

    /** Picks one photo for the editor; finishCaller closes the caller. */
    public static void start(Activity activity, boolean finishCaller) {
        activity.startActivity(intent(activity, MODE_EDIT));
        if (finishCaller) {
            activity.finish();
        }
    }

    /** Picks one photo and hands it back as the result extra "change_media_bean". */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, MODE_RESULT), requestCode);
    }

    /** Picks one face photo for the camera's face mode; the camera underneath gets the detected face. */
    public static void startForFaceFusion(Activity activity, int cameraMode, int extraMode) {
        activity.startActivity(intent(activity, MODE_FACE).putExtra(EXTRA_CAMERA_MODE, cameraMode).putExtra(EXTRA_FROM_WHERE, extraMode));
    }

    /** Picks one photo for the art filter. */
    public static void startArt(Activity activity) {
        activity.startActivity(intent(activity, MODE_ART));
    }

    /** Picks as many photos as the template holds (starting from those given) for the template editor. */
    public static void startTemplate(Activity activity, String templatePkg, ArrayList<MediaBean> selected) {
        startTemplateAndMaybeFinish(activity, templatePkg, selected, false);
    }

    public static void startTemplateAndMaybeFinish(Activity activity, String templatePkg, ArrayList<MediaBean> selected, boolean finishCaller) {
        // readIntent copies the given list into selected, so a template can open with photos
        // already picked; a null list starts empty.
        activity.startActivity(intent(activity, MODE_TEMPLATE).putExtra(EXTRA_TEMPLATE, templatePkg)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selected));
        if (finishCaller) {
            activity.finish();
        }
    }

    /** Picks up to as many photos as a collage holds for the free collage. */
    public static void startCollage(Activity activity) {
        activity.startActivity(intent(activity, MODE_COLLAGE));
    }

    /** A url that opens the gallery, then the editor at the function barId with the resource resName. */
    public static String buildRouterUrl(int barId, String resName) {
        Uri.Builder builder = new Uri.Builder().scheme(ROUTER_SCHEME).authority(ROUTER_HOST)
                .appendQueryParameter("func", String.valueOf(barId));
        if (resName != null) {
            builder.appendQueryParameter("res", resName);
        }
        return builder.build().toString();
    }

    private static Intent intent(Activity activity, int mode) {
        return new Intent(activity, GalleriesActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before any view is built, because initSelection below needs mode and
        // templatePkg.
        readIntent(getIntent());
        setContentView(R.layout.activity_galleries);
        findViewById(R.id.gallery_back).setOnClickListener(this);
        findViewById(R.id.gallery_camera).setOnClickListener(this);
        // The fragments are created before the adapter, which receives this list and serves the
        // fragments by position.
        for (int tabType : tabTypes) {
            fragments.add(GalleryFragment.newInstance(tabType));
        }
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, fragments);
        pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(pagerAdapter);
        initTitles();
        // Only the multi-pick modes create selectedAdapter, selectTips and selectNext.
        // onSelectionChanged uses all three, so it is only called from the multi-pick paths.
        if (isMultiPick()) {
            initSelection();
        }
    }

    private void readIntent(Intent intent) {
        Uri data = intent.getData();
        // Any uri with the router scheme wins over the extras. The early return skips them, so a
        // router launch never carries a template or a preselection.
        if (data != null && ROUTER_SCHEME.equals(data.getScheme())) {
            mode = MODE_ROUTER;
            String func = data.getQueryParameter("func");
            // A missing func becomes 0; a non-numeric one makes parseInt throw
            // NumberFormatException.
            routerFunc = func != null ? Integer.parseInt(func) : 0;
            routerRes = data.getQueryParameter("res");
            return;
        }
        // Without the extra, the gallery opens in MODE_EDIT.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_EDIT);
        cameraMode = intent.getIntExtra(EXTRA_CAMERA_MODE, 0);
        templatePkg = intent.getStringExtra(EXTRA_TEMPLATE);
        ArrayList<MediaBean> given = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (given != null) {
            selected.addAll(given);
        }
    }

    private void initTitles() {
        final TitleLayout titles = findViewById(R.id.gallery_title_layout);
        // Each title's tag is its pager position, which the click callback below casts back to an
        // Integer.
        for (int i = 0; i < tabTypes.length; i++) {
            TitleItemView item = new TitleItemView(this);
            item.setText(pagerAdapter.getPageTitle(i));
            item.setTag(i);
            titles.addItem(item);
        }
        // The first title starts selected, to match the pager's first page.
        titles.setTitleItemSelected(0);
        titles.setCallback(new TitleLayout.TitleItemClickListener() {
            @Override
            public void onItemClick(TitleItemView titleItemView) {
                pager.setCurrentItem((Integer) titleItemView.getTag());
            }
        });
        // Keeps the titles in step with swipes: scrolling moves the indicator, and landing on a
        // page highlights its title.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titles.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                titles.setTitleItemSelected(position);
            }
        });
    }

    private void initSelection() {
        // A template's scale is its picture count (TemplateInfo); a collage takes up to its most.
        Template template = mode == MODE_COLLAGE ? null : LocalResManager.getInstance().getTemplate(templatePkg);
        // An unknown package or an unavailable resolver both give 0. A template whose resolver
        // reports scale 3 needs exactly 3 picks.
        templateCount = mode == MODE_COLLAGE ? CollageActivity.MAX_PHOTOS
                : template != null && template.getResolver().isAvailable() ? template.getResolver().getScale() : 0;
        findViewById(R.id.gallery_select_layout).setVisibility(View.VISIBLE);
        selectTips = findViewById(R.id.gallery_select_tips);
        selectNext = findViewById(R.id.gallery_select_next);
        selectNext.setOnClickListener(this);
        RecyclerView strip = findViewById(R.id.gallery_selected_rv);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new MediaGalleryAdapter(this, selected);
        selectedAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing by position drops only that entry, so a photo picked twice keeps its
                // other copy.
                MediaBean bean = selected.remove(position);
                onSelectionChanged(bean);
            }
        });
        strip.setAdapter(selectedAdapter);
        // A first refresh with no bean sets the tip and the next button for any photos passed in
        // through the intent.
        onSelectionChanged(null);
    }

    private void onSelectionChanged(MediaBean bean) {
        selectedAdapter.notifyDataSetChanged();
        pagerAdapter.notifyMediaChanged(bean);
        selectTips.setText(getString(R.string.gallery_template_tips, templateCount));
        // A collage may go on with any non-empty pick. A template needs exactly templateCount,
        // e.g. 3 of 3, so the button stays disabled whenever templateCount is 0.
        selectNext.setEnabled(mode == MODE_COLLAGE ? !selected.isEmpty() : templateCount > 0 && selected.size() == templateCount);
    }

    /** The pictures picked for a template or a collage (null in the other modes). */
    public List<MediaBean> getSelectedMedia() {
        // Returns the live list rather than a copy, so callers see later picks and removals.
        return isMultiPick() ? selected : null;
    }

    private boolean isMultiPick() {
        return mode == MODE_TEMPLATE || mode == MODE_COLLAGE;
    }

    /** A photo was tapped. */
    public void onMediaPicked(MediaBean bean) {
        switch (mode) {
            case MODE_TEMPLATE:
            case MODE_COLLAGE:
                // Taps past the limit are ignored without feedback. The same bean may be added
                // again, which gives duplicates in the strip.
                if (selected.size() < templateCount) {
                    selected.add(bean);
                    onSelectionChanged(bean);
                }
                break;
            case MODE_RESULT:
                // The bean goes back under the key and request code that BaseCollageActivity's
                // onActivityResult reads.
                setResult(RESULT_OK, new Intent().putExtra("change_media_bean", bean));
                finish();
                break;
            case MODE_FACE:
                pickFace(bean);
                break;
            case MODE_ART:
                // The art, router and editor branches leave the gallery open. Only the result
                // path, a found face and the next button finish it.
                ArtFilterActivity.launch(this, bean);
                break;
            case MODE_ROUTER:
                PictureAlertActivity.startEditorWithFunc(this, bean, routerFunc, routerRes);
                break;
            default:
                PictureAlertActivity.startEditor(this, bean);
                break;
        }
    }

    /** Finds the face (the camera underneath, FaceDetectManager's listener, takes it on); none: stays. */
    private void pickFace(MediaBean bean) {
        // Only camera modes 5 and 6 report the baby-camera events below.
        boolean baby = cameraMode == 5 || cameraMode == 6;
        // Loading and face detection both run synchronously on the main thread, inside the tap.
        Bitmap bitmap = FaceDetectManager.getInstance().loadBitmap(bean.filePath, 0, 0);
        // If a face is found, the gallery finishes and the camera underneath gets the face through
        // FaceDetectManager. Otherwise it stays open with a toast, so another photo can be tried.
        if (FaceDetectManager.getInstance().detectFaces(bitmap, cameraMode)) {
            if (baby) {
                EventReporter.reportBabyCamSuccess(false);
            }
            finish();
        } else {
            if (baby) {
                EventReporter.reportBabyCamFailure(false);
            }
            Toast.makeText(this, R.string.face_discern_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gallery_back) {
            onBackPressed();
        } else if (id == R.id.gallery_camera) {
            StatTracker.openGalleryCamera();
            CameraYulanActivity.start(this, false);
        } else if (id == R.id.gallery_select_next) {
            if (mode == MODE_COLLAGE) {
                // The next screen gets a copy of the selection, not the selected list itself, and
                // the gallery then finishes.
                CollageActivity.start(this, new ArrayList<>(selected));
            } else {
                PhotoframeActivity.start(this, new ArrayList<>(selected), templatePkg);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves an album that is open in the current tab; the activity closes only
        // when no album is open.
        if (!fragments.get(pager.getCurrentItem()).closeAlbum()) {
            super.onBackPressed();
        }
    }

    @NonNull
    @Override
    protected List<String> onUnlockRequested() {
        // Only read access to external storage is requested, which the media store queries need.
        return Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPermissionsChecked(boolean allGranted) {
        // Called from onCreate before the pager exists: the fragments read the store when created.
        if (allGranted && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getDialogMessageRes() {
        return R.string.tips_of_storage_permission;
    }

    @Override
    public String getPageName() {
        return "gallery";
    }
}
