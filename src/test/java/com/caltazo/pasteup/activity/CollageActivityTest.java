/*
 * Tests the collage editor under Robolectric, starting it the way the gallery does. setUp writes
 * three 40x40 single-colour PNGs into a temporary folder, registers that folder as the media
 * store, queries the images back and launches CollageActivity with the first two. Both ThreadUtils
 * executors are replaced by one paused executor, so background work runs only when settle drains
 * it between main-looper idles; tearDown restores them. Tests work the tool bar, dialogs and touch
 * drags, then call save, which follows the intent to the share screen and decodes the JPEG it
 * carries for pixel checks.
 */
package com.caltazo.pasteup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.controller.PictureAlertActivityTest;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.view.CollageView;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.ResDownloader;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;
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
    /**
     * Holds the PNGs; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by ThreadUtils.background and serial, so their tasks queue here until settle calls
     * runAll.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private ExecutorService savedBackground, savedSerial;
    /**
     * Sorted by path, so index 0, 1 and 2 are the red, blue and green files.
     */
    private List<MediaBean> photos;
    private CollageActivity collage;

    @Before
    public void setUp() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // The names come from 'a' + i: a.png, b.png and c.png.
            try (FileOutputStream out = new FileOutputStream(folder.newFile((char) ('a' + i) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MediaStoreProvider.register(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photos = MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null);
        // Sorting by path makes index i the file written with colors[i].
        photos.sort(Comparator.comparing(bean -> bean.filePath));
        savedBackground = ThreadUtils.background;
        savedSerial = ThreadUtils.serial;
        ThreadUtils.background = ThreadUtils.serial = executor;
        // A plain Activity launches the collage, so the started intent can be read from its
        // shadow.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // Only red and blue are picked; green is kept for the add-photo test.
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
        // Each side can post work to the other, so idling and running queued tasks alternate until
        // a round of runAll runs no task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    private int slots() {
        // Counts the CollageView children, one per photo slot.
        ViewGroup layout = collage.findViewById(R.id.collage_view);
        int slots = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            slots += layout.getChildAt(i) instanceof CollageView ? 1 : 0;
        }
        return slots;
    }

    private void click(int listId, int position) {
        RecyclerView list = collage.findViewById(listId);
        // Scrolling first lays the row out so it has a view holder; the settle after the click
        // lets loading triggered by it finish.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Saves the collage and hands back the JPEG that the share screen gets. */
    private Bitmap save() {
        collage.findViewById(R.id.edit_top_bar_save).performClick();
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), share.getComponent().getClassName());
        // The saved MediaBean arrives under "extra_media_bean"; decodeFile returns null if no
        // readable image was written, hence the assertNotNull.
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.filePath);
        assertNotNull(jpeg);
        return jpeg;
    }

    @Test
    public void offersTheLayoutsOfThePhotoCountAndAddsAPhoto() {
        RecyclerView layouts = collage.findViewById(R.id.collage_template_recycler_view);
        assertEquals(2, slots());
        assertEquals(2 + 1, layouts.getAdapter().getItemCount()); // two layouts, then the store

        click(R.id.edit_bar_rv, 6); // add
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(GalleriesActivity.class.getName(), pick.getComponent().getClassName());
        // Returns the green photo as the gallery's result under "change_media_bean"; after
        // settling, a third slot exists and the layout list grows to 3 + 1.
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
        // The expected colour is entry 1 of text_color_array, the same index picked in bg_bar_rv
        // just above.
        TypedArray colors = collage.getResources().obtainTypedArray(R.array.text_color_array);
        int color = colors.getColor(1, 0);
        colors.recycle();

        Bitmap jpeg = save();
        // (1, 1) is read as the border, and a quarter across at mid height as the left photo,
        // which is red.
        int border = jpeg.getPixel(1, 1), photo = jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2);
        // A tolerance of 12 per channel absorbs JPEG rounding.
        assertEquals(Color.red(color), Color.red(border), 12);
        assertEquals(Color.green(color), Color.green(border), 12);
        assertEquals(Color.blue(color), Color.blue(border), 12);
        assertEquals(0xFF, Color.red(photo), 12);
    }

    @Test
    public void savesTheTextWrittenAndMovedOverThePhotos() {
        // A save before any text gives the baseline picture.
        Bitmap plain = save();
        click(R.id.edit_bar_rv, 3); // text
        assertEquals(View.VISIBLE, collage.findViewById(R.id.text_bar_rv).getVisibility());
        View text = layer();
        float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
        drag(text, x, y, x, y); // a tap on the text opens the editor
        // The text editor opens as its own window, taken as the newest view the window manager
        // holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(collage.getWindowManager())).getViews();
        View editor = windows.get(windows.size() - 1);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.confirm).performClick();
        settle();
        Bitmap written = save();
        // Drags from the centre to 1.6 times the half height, that is, down to 80% of the layer's
        // height.
        drag(text, x, y, x, y * 1.6f);
        Bitmap moved = save();

        int h = plain.getHeight();
        // The text shows after writing and still shows after moving, while the band from 40% to
        // 60% of the height, where it first sat, matches the plain save again.
        assertTrue(changed(plain, written, 0, h) > 100);
        assertTrue(changed(plain, moved, 0, h) > 100);
        assertEquals(0, changed(plain, moved, h * 2 / 5, h * 3 / 5)); // none left where it was
    }

    @Test
    public void savesTheMosaicUntilItIsUndone() {
        click(R.id.edit_bar_rv, 4); // mosaic
        View mosaic = layer();
        float w = mosaic.getWidth(), y = mosaic.getHeight() / 2f;
        // A horizontal stroke at mid height from 10% to 90% of the width, crossing both photos.
        drag(mosaic, w * 0.1f, y, w * 0.9f, y);
        Bitmap painted = save();
        collage.findViewById(R.id.edit_top_bar_revoke_l).performClick(); // undo
        Bitmap undone = save();

        int x = painted.getWidth() / 4;
        assertTrue(Color.green(painted.getPixel(x, painted.getHeight() / 2)) > 100); // the pattern over the red photo
        // After the undo, the green channel there is back to the red photo's 0.
        assertEquals(0, Color.green(undone.getPixel(x, undone.getHeight() / 2)), 12);
    }

    @Test
    public void aPhotoFilteredAfterAnotherKeepsItsOwnPicture() throws Exception {
        ThreadUtils.background = savedBackground; // the filter package downloads for real
        PackageServer server = new PackageServer();
        // The download's URL comes from putPackage, and runUntil is given the check that
        // "t.filter" now exists locally.
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, server.putPackage(LocalResManager.ResType.FILTER), null, null);
        PackageServer.runUntil(() -> LocalResManager.getInstance().exists(LocalResManager.ResType.FILTER, "t.filter"));
        server.stop();
        // Back on the paused executor, a filter renders only when settle runs, which lets the
        // second photo be confirmed mid-render.
        ThreadUtils.background = executor;
        View layout = collage.findViewById(R.id.collage_view);
        float y = layout.getHeight() / 2f;
        filterPhoto(layout, layout.getWidth() / 4f, y, true); // the red photo, saved once rendered
        filterPhoto(layout, layout.getWidth() * 3 / 4f, y, false); // the blue one, saved before its render ends
        settle();

        Bitmap jpeg = save();
        // Three quarters across is the blue photo; a full blue channel there shows that it was
        // saved with its own picture, not the red one's.
        assertEquals(0xFF, Color.blue(jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 2)), 12);
    }

    @Test
    public void aPhotosRotateLeftButtonTurnsItLeft() {
        View layout = collage.findViewById(R.id.collage_view);
        // Start and end at the same point make a tap, which selects the left photo.
        drag(layout, layout.getWidth() / 4f, layout.getHeight() / 2f, layout.getWidth() / 4f, layout.getHeight() / 2f);
        collage.findViewById(R.id.menu_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView buttons = dialog.findViewById(R.id.rotate_rv);
        buttons.findViewHolderForAdapterPosition(0).itemView.performClick(); // the rotate-left icon
        // Advances the main looper 300 ms so delayed rotation work can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-90f, dialog.findViewById(R.id.collage_rotation_view).getRotation(), 0.5f); // counter-clockwise
    }

    /** Taps the photo at (x, y), opens its filter, picks the package's filter and saves it. */
    private void filterPhoto(View layout, float x, float y, boolean rendered) {
        drag(layout, x, y, x, y);
        settle();
        collage.findViewById(R.id.menu_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView filters = dialog.findViewById(R.id.rv_filter_content);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick(); // after "Original"
        // When rendered is true, settle runs the background render before OK is pressed; otherwise
        // only the main looper idles, leaving render tasks queued in the paused executor.
        if (rendered) settle(); else shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.edit_bottom_bar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tool's layer over the collage. */
    private View layer() {
        // The layer is taken as the first child of the placeholder.
        return ((ViewGroup) collage.findViewById(R.id.edit_content_placeholder)).getChildAt(0);
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        // Reuses the drag helper of PictureAlertActivityTest, then settles so work started by the
        // gesture finishes.
        PictureAlertActivityTest.drag(view, x0, y0, x1, y1);
        settle();
    }

    /** Pixels (every other one) of the rows top..bottom whose green differs. */
    private static int changed(Bitmap a, Bitmap b, int top, int bottom) {
        int changed = 0;
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = top; y < bottom; y += 2) {
                // A green change above 40 counts. Sampling every second row and column means 100
                // counts cover about 400 pixels; b must be at least as large as a, or getPixel
                // throws.
                changed += Math.abs(Color.green(a.getPixel(x, y)) - Color.green(b.getPixel(x, y))) > 40 ? 1 : 0;
            }
        }
        return changed;
    }
}
