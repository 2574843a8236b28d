/*
 * Shows the photos passed in under "media_bean" as a collage. onCreate wires the chooser, border
 * and background bars to collageController and collageLayout, then adds the photos after the first
 * layout pass. Each addition, whether from the start or from a gallery pick with request code 2,
 * rebuilds the layout list for the new photo count and reloads the bitmaps. Only one of the
 * collage bars is visible at a time. Saving writes a JPEG, registers it in the media store and
 * opens the share screen.
 */
package com.caltazo.pasteup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.EditBarView;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.pasteup.view.CollageBgBarView;
import com.caltazo.pasteup.view.CollageBorderBarView;
import com.caltazo.pasteup.view.CollageChooseBarView;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.caltazo.shopmodule.activity.InnActivity;
import com.meltador.exifpart.ExifWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.CameraUtils;
import unnamed.TemplateLayout;

/**
 * The free collage (mode 1): the picked photos in a layout for their count, with border and corner,
 * background colour or pattern, canvas ratio and more photos from the gallery; text, mosaic and
 * adjust over them and a tapped photo's menu as in the frame editor; saved as a JPEG.
 */
public class CollageActivity extends BaseCollageActivity {

    /**
     * Once the photo count reaches this, addPhotos removes the add item, so the gallery can't be
     * reopened from here.
     */
    public static final int MAX_PHOTOS = 9;
    private CollageChooseBarView chooseBar;
    /**
     * Set at the end of onCreate. onItemClick shows or hides only these three bars, so a collage
     * bar left out of this array would never be hidden.
     */
    private View[] bars;

    public CollageActivity() {
        super(BaseBarView.BarType.COLLAGE);
    }

    public static void start(Activity activity, ArrayList<MediaBean> mediaBeans) {
        activity.startActivity(new Intent(activity, CollageActivity.class).putParcelableArrayListExtra("media_bean", mediaBeans));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame editor's screen, with the collage's own bars beside the tools' bars.
        setContentView(R.layout.activity_template_edit);
        // The collage bars are inflated into control_zone, the same container that holds the
        // tools' bars.
        getLayoutInflater().inflate(R.layout.activity_collage, (ViewGroup) findViewById(R.id.control_zone));
        ArrayList<MediaBean> beans = getIntent().getParcelableArrayListExtra("media_bean");
        // The screen closes before initViews runs, so nothing gets wired when no photos arrive.
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        initViews();
        ((TextView) findViewById(R.id.edit_top_bar_title)).setText(R.string.collage_top_bar_title);
        collageController.setMode(1);
        editBarView.setBarType(EditBarView.BarType.COLLAGE);
        chooseBar = findViewById(R.id.collage_choose_bar);
        // The template's list position is ignored; only its polygons are applied.
        chooseBar.setOnCollageTemplateSelectedListener((polygons, position) -> collageController.setPolygonList(polygons));
        chooseBar.setOnRatioChangeListener(ratio -> {
            collageController.addAspectRatio(ratio);
            // The layout is rebuilt after the ratio changes so the cells fit the new canvas shape.
            collageLayout.layoutCollage(false, true);
        });
        chooseBar.setStoreEnterClickListenter(this);
        CollageBorderBarView borderBar = findViewById(R.id.collage_border_bar);
        borderBar.setOnBorderSizeChangeListener(size -> {
            collageController.setLayoutType(size);
            // refreshPaths redraws the cell outlines with the new size without rebuilding the
            // layout.
            collageLayout.refreshPaths();
        });
        borderBar.setOnRoundSizeChangeListener(size -> {
            collageController.setSpacing(size);
            collageLayout.refreshPaths();
        });
        borderBar.setBarType(BaseBarView.BarType.COLLAGE);
        CollageBgBarView bgBar = findViewById(R.id.collage_bg_bar);
        bgBar.setOnCollageBgChangeListener(new CollageBgBarView.OnCollageBgChangeListener() {
            @Override
            public void onPictureSelected(int bgResId, int position) {
                // The resource is decoded again on every pick; no bitmap is cached here.
                collageController.setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), bgResId));
            }

            @Override
            public void onColorSelected(int color, int position) {
                collageController.setBackgroundColor(color);
            }
        });
        bars = new View[]{chooseBar, borderBar, bgBar};
        // The layout chooser starts as the selected item.
        editBarView.selectItemByAction(R.id.collage_choose_bar);
        // Photos are added only after the first layout pass, not right away in onCreate.
        runOnFirstLayout(() -> addPhotos(beans));
    }

    /** Adds the photos (their bitmaps load in the background) and offers the layouts for the new count. */
    private void addPhotos(final List<MediaBean> added) {
        mediaBeans.addAll(added);
        // The list is taken for the whole count, not just the new photos. For example, three
        // photos plus one picked gives collageLayouts(4).
        List<PolygonList> layouts = TemplateLayout.collageLayouts(mediaBeans.size());
        chooseBar.setCollageTemplates(layouts);
        // Always falls back to the first layout, so adding a photo replaces any layout the user
        // had chosen.
        collageController.setPolygonList(layouts.get(0));
        // Uses >= rather than ==. With 9 photos the add item goes away.
        if (mediaBeans.size() >= MAX_PHOTOS) {
            editBarView.removeAddItem();
        }
        loadMediaBitmaps();
    }

    /** Shows the bar of the collage item, or the tool's bar (text, mosaic, adjust) as the frame editor does. */
    @Override
    public void onItemClick(int id) {
        if (id == R.id.collage_media_add) {
            GalleriesActivity.startForResult(this, 2); // 1 replaces the tapped photo
            return;
        }
        for (View bar : bars) {
            bar.setVisibility(bar.getId() == id ? View.VISIBLE : View.GONE);
        }
        // Text, mosaic and adjust go to the base editor. Any other id hides the tools' bars and
        // resets their edit views.
        if (id == R.id.text_choose_bar || id == R.id.view_mosaic_bar || id == R.id.adjust_bar) {
            super.onItemClick(id);
        } else {
            hideAllBars();
            resetEditViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only when a result intent exists. A result without "change_media_bean"
        // adds nothing.
        MediaBean bean = data == null ? null : data.getParcelableExtra("change_media_bean");
        if (requestCode == 2 && bean != null) {
            List<MediaBean> added = new ArrayList<>();
            added.add(bean);
            addPhotos(added);
        }
    }

    @Override
    public void onTopBarItemClick(View v, int position) {
        // Position 0 leaves without saving and 1 saves. Any other position does nothing.
        if (position == 0) {
            finish();
        } else if (position == 1) {
            save();
        }
    }

    /** Writes the collage as a JPEG into the pictures folder, adds it to the media store and opens the share screen. */
    private void save() {
        Bitmap bitmap = getEditedCollageBitmap();
        File file = CameraUtils.getOutputFile(CameraUtils.MEDIA_TYPE_IMAGE);
        try (OutputStream out = new FileOutputStream(file)) {
            new ExifWriter().writeBitmap(bitmap, out);
        } catch (Exception e) {
            // On a write failure the user sees a toast, and no media store entry or share screen
            // follows.
            Toast.makeText(this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaBean saved = new MediaBean();
        saved.dateTaken = System.currentTimeMillis();
        // The same dateTaken goes to both the media store entry and the bean, so they agree.
        saved.mediaUri = CameraUtils.insertImage(this, file, "image/jpeg", saved.dateTaken, null, 0, bitmap.getWidth(), bitmap.getHeight());
        saved.filePath = file.getAbsolutePath();
        saved.width = bitmap.getWidth();
        saved.height = bitmap.getHeight();
        saved.mediaType = 3;
        PartakeActivity.Companion.start(this, saved, 1, IntentFrom.NORMAL);
    }

    @Override
    public void onTabSelected(int position) {
        // A new list is passed, so the store screen gets a snapshot of the current photos rather
        // than this activity's own list.
        InnActivity.start(this, InnActivity.EnterStoreType.EDIT_FROM_COLLAGE, position, new ArrayList<>(mediaBeans));
    }
}
