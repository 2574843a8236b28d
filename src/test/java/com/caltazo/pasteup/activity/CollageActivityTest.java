package com.caltazo.pasteup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.view.CollageView;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.meltador.appliances.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.MediaUtils;

/** The free collage as the gallery opens it with the picked photos (red a, blue b, green c). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final PausedExecutorService executor = new PausedExecutorService();
    private ExecutorService savedBackground, savedSerial;
    private List<MediaBean> photos;
    private CollageActivity collage;

    @Before
    public void setUp() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(folder.newFile((char) ('a' + i) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MediaStoreProvider.register(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photos = MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null);
        photos.sort(Comparator.comparing(bean -> bean.filePath));
        savedBackground = ThreadUtils.background;
        savedSerial = ThreadUtils.serial;
        ThreadUtils.background = ThreadUtils.serial = executor;
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CollageActivity.start(gallery, new ArrayList<>(photos.subList(0, 2)));
        collage = Robolectric.buildActivity(CollageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        ThreadUtils.background = savedBackground;
        ThreadUtils.serial = savedSerial;
    }

    private void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    private int slots() {
        ViewGroup layout = collage.findViewById(R.id.collage_view);
        int slots = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            slots += layout.getChildAt(i) instanceof CollageView ? 1 : 0;
        }
        return slots;
    }

    private void click(int listId, int position) {
        RecyclerView list = collage.findViewById(listId);
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void offersTheLayoutsOfThePhotoCountAndAddsAPhoto() {
        RecyclerView layouts = collage.findViewById(R.id.collage_template_recycler_view);
        assertEquals(2, slots());
        assertEquals(2 + 1, layouts.getAdapter().getItemCount()); // two layouts, then the store

        click(R.id.edit_bar_rv, 6); // add
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(GalleriesActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("change_media_bean", photos.get(2)));
        settle();
        assertEquals(3, slots());
        assertEquals(3 + 1, layouts.getAdapter().getItemCount());
    }

    @Test
    public void savesTheBorderInTheChosenBackgroundColour() {
        click(R.id.edit_bar_rv, 2); // background
        collage.findViewById(R.id.bg_color).performClick();
        click(R.id.bg_bar_rv, 1);
        TypedArray colors = collage.getResources().obtainTypedArray(R.array.text_color_array);
        int color = colors.getColor(1, 0);
        colors.recycle();

        collage.findViewById(R.id.edit_top_bar_save).performClick();
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.filePath);
        assertNotNull(jpeg);
        int border = jpeg.getPixel(1, 1), photo = jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2);
        assertEquals(Color.red(color), Color.red(border), 12);
        assertEquals(Color.green(color), Color.green(border), 12);
        assertEquals(Color.blue(color), Color.blue(border), 12);
        assertEquals(0xFF, Color.red(photo), 12);
    }
}
