package com.caltazo.pasteup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.EditBarView;
import com.caltazo.alter.view.EditTopBarView;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.pasteup.view.CollageActionListener;
import com.caltazo.pasteup.view.CollageBgBarView;
import com.caltazo.pasteup.view.CollageBorderBarView;
import com.caltazo.pasteup.view.CollageChooseBarView;
import com.caltazo.pasteup.view.CollageLayout;
import com.caltazo.pasteup.view.CollageView;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.caltazo.shopmodule.activity.InnActivity;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.ThreadUtils;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.CameraUtils;
import unnamed.CollageController;
import unnamed.TemplateLayout;

/**
 * The free collage (mode 1): the picked photos in a layout for their count, with border and corner,
 * background colour or pattern, canvas ratio and more photos from the gallery; saved as a JPEG.
 */
public class CollageActivity extends BasisActivity implements EditBarView.OnEditBarClickListener,
        EditTopBarView.OnTopBarClickListener, CollageActionListener {

    public static final int MAX_PHOTOS = 9;
    private CollageLayout collageLayout;
    private CollageController controller;
    private EditBarView editBarView;
    private CollageChooseBarView chooseBar;
    private View[] bars;

    public static void start(Activity activity, ArrayList<MediaBean> mediaBeans) {
        activity.startActivity(new Intent(activity, CollageActivity.class).putParcelableArrayListExtra("media_bean", mediaBeans));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        ArrayList<MediaBean> beans = getIntent().getParcelableArrayListExtra("media_bean");
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.edit_top_bar_title)).setText(R.string.collage_top_bar_title);
        ((EditTopBarView) findViewById(R.id.edit_top_bar)).setOnEditTopBarClickListener(this);
        collageLayout = findViewById(R.id.collage_view);
        collageLayout.setCollage(this);
        controller = collageLayout.getCollageController();
        controller.setMode(1);
        editBarView = findViewById(R.id.edit_bar_view);
        editBarView.setBarType(EditBarView.BarType.COLLAGE);
        editBarView.setOnEditBarClickListener(this);
        chooseBar = findViewById(R.id.collage_choose_bar);
        chooseBar.setOnCollageTemplateSelectedListener((polygons, position) -> controller.setPolygonList(polygons));
        chooseBar.setOnRatioChangeListener(ratio -> {
            controller.addAspectRatio(ratio);
            collageLayout.layoutCollage(false, true);
        });
        chooseBar.setStoreEnterClickListenter(tab -> InnActivity.start(this, InnActivity.EnterStoreType.EDIT_FROM_COLLAGE,
                tab, new ArrayList<>(controller.getMediaBeans())));
        CollageBorderBarView borderBar = findViewById(R.id.collage_border_bar);
        borderBar.setOnBorderSizeChangeListener(size -> {
            controller.setLayoutType(size);
            collageLayout.refreshPaths();
        });
        borderBar.setOnRoundSizeChangeListener(size -> {
            controller.setSpacing(size);
            collageLayout.refreshPaths();
        });
        borderBar.setBarType(BaseBarView.BarType.COLLAGE);
        CollageBgBarView bgBar = findViewById(R.id.collage_bg_bar);
        bgBar.setOnCollageBgChangeListener(new CollageBgBarView.OnCollageBgChangeListener() {
            @Override
            public void onPictureSelected(int bgResId, int position) {
                controller.setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), bgResId));
            }

            @Override
            public void onColorSelected(int color, int position) {
                controller.setBackgroundColor(color);
            }
        });
        bars = new View[]{chooseBar, borderBar, bgBar};
        editBarView.selectItemByAction(R.id.collage_choose_bar);
        addPhotos(beans);
    }

    /** Adds the photos (their bitmaps load in the background) and offers the layouts for the new count. */
    private void addPhotos(final List<MediaBean> added) {
        ThreadUtils.runSerially(() -> {
            final List<Bitmap> loaded = new ArrayList<>();
            for (MediaBean bean : added) {
                loaded.add(BitmapUtils.loadBitmapScaled(this, bean.mediaUri, bean.rotationDegree, MAX_PHOTOS));
            }
            ThreadUtils.runOnMainThread(() -> {
                List<MediaBean> beans = new ArrayList<>(controller.getMediaBeans());
                List<Bitmap> bitmaps = new ArrayList<>(controller.getBitmaps());
                beans.addAll(added);
                bitmaps.addAll(loaded);
                controller.setMediaBeans(beans);
                controller.setBitmaps(bitmaps);
                List<PolygonList> layouts = TemplateLayout.collageLayouts(beans.size());
                chooseBar.setCollageTemplates(layouts);
                controller.setPolygonList(layouts.get(0));
                if (beans.size() >= MAX_PHOTOS) {
                    editBarView.removeAddItem();
                }
            });
        });
    }

    /** Shows the bar of the collage item (the edit bar's other items have no bar here). */
    @Override
    public void onItemClick(int id) {
        if (id == R.id.collage_media_add) {
            GalleriesActivity.startForResult(this, 1);
            return;
        }
        for (View bar : bars) {
            bar.setVisibility(bar.getId() == id ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaBean bean = data == null ? null : data.getParcelableExtra("change_media_bean");
        if (requestCode == 1 && bean != null) {
            List<MediaBean> added = new ArrayList<>();
            added.add(bean);
            addPhotos(added);
        }
    }

    @Override
    public void onTopBarItemClick(View v, int position) {
        if (position == 0) {
            finish();
        } else if (position == 1) {
            save();
        }
    }

    /** Writes the collage as a JPEG into the pictures folder, adds it to the media store and opens the share screen. */
    private void save() {
        Bitmap bitmap = collageLayout.getCollageBitmap();
        File file = CameraUtils.getOutputFile(CameraUtils.MEDIA_TYPE_IMAGE);
        try (OutputStream out = new FileOutputStream(file)) {
            new ExifWriter().writeBitmap(bitmap, out);
        } catch (Exception e) {
            Toast.makeText(this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaBean saved = new MediaBean();
        saved.dateTaken = System.currentTimeMillis();
        saved.mediaUri = CameraUtils.insertImage(this, file, "image/jpeg", saved.dateTaken, null, 0, bitmap.getWidth(), bitmap.getHeight());
        saved.filePath = file.getAbsolutePath();
        saved.width = bitmap.getWidth();
        saved.height = bitmap.getHeight();
        saved.mediaType = 3;
        PartakeActivity.Companion.start(this, saved, 1, IntentFrom.NORMAL);
    }

    // The layout's callbacks: only a swap between slots changes this screen's state, and the
    // controller keeps that itself.
    @Override
    public void onOffsetChanged(float offsetX, float offsetY) {
    }

    @Override
    public void onViewAdded(CollageView view) {
    }

    @Override
    public void onViewMoved(CollageView view, float x, float y) {
    }

    @Override
    public void onViewTransformed(CollageView view, float startX, float startY, float dx, float dy) {
    }

    @Override
    public void onCollageCleared() {
    }

    @Override
    public void onCollageSaved() {
    }

    @Override
    public void onCollageChanged() {
    }

    @Override
    public void onCollageRefresh() {
    }

    @Override
    public void onSizeChanged(int index1, int index2) {
    }
}
