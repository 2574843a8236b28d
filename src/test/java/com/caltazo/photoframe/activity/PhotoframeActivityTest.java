/*
 * Drives the photo-frame editor end to end under Robolectric with native graphics. Setup writes
 * two solid-colour PNGs to a temporary folder and indexes them through MediaStoreProvider. It then
 * installs a two-slot template fetched from a local PackageServer, and swaps ThreadUtils'
 * background and serial executors for one paused executor. Each test opens the editor through its
 * static start call, as the gallery would. settle() then alternates between the main looper and
 * that executor until neither has work, so loading, rotating and saving finish before anything is
 * checked. Tests act through taps, drags and menu clicks, and check the slots, the result intent
 * or the saved JPEG.
 */
package com.caltazo.photoframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.RotationView;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.pasteup.view.CollageLayout;
import com.caltazo.pasteup.view.CollageView;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.ResDownloader;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.MediaUtils;

/** The template editor as the gallery opens it, with a two-photo template (two halves of a 200x100 frame). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoframeActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so each test indexes
     * exactly the two pictures written in setUp.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One executor replaces both ThreadUtils pools, so background work runs only when settle()
     * calls runAll(), on the test thread and in submission order.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * These are the pools in place before the swap; tearDown puts them back so later test classes
     * do not inherit the paused executor.
     */
    private ExecutorService savedBackground, savedSerial;
    private List<MediaBean> photos;

    @Before
    public void setUp() throws Exception {
        // Red and blue let each slot, and each half of the saved frame, be told apart by pixel
        // colour.
        picture("a.png", Color.RED);
        picture("b.png", Color.BLUE);
        MediaStoreProvider.register(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photos = MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null);
        // The query's order is not relied on: sorting by path makes a.png (red) photos[0] and
        // b.png (blue) photos[1].
        photos.sort(Comparator.comparing(bean -> bean.filePath));
        PackageServer server = new PackageServer();
        String url = server.putTemplate("frame2", 2, 200, 100, "-1,0,0,100,0,100,100,0,100,-1,100,0,200,0,200,100,100,100");
        ResDownloader.getInstance().download(LocalResManager.ResType.TEMPLATE, url, null, null);
        // Blocks until the downloaded package is installed and the template can be looked up under
        // the name the editor is given; only then is the server stopped.
        PackageServer.runUntil(() -> LocalResManager.getInstance().getTemplate("t.frame2") != null);
        server.stop();
        // The swap comes after the install, so the template download runs on the real pools rather
        // than waiting in the paused executor.
        savedBackground = ThreadUtils.background;
        savedSerial = ThreadUtils.serial;
        ThreadUtils.background = ThreadUtils.serial = executor;
    }

    @After
    public void tearDown() {
        ThreadUtils.background = savedBackground;
        ThreadUtils.serial = savedSerial;
    }

    private void picture(String name, int color) throws Exception {
        // A 40x40 bitmap filled with one colour; PNG is lossless, so the decoded pixels keep the
        // exact colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(folder.newFile(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * idle() runs everything due on the main looper, and runAll() returns how many background
     * tasks it ran. The loop repeats while that count is above zero, because a background task can
     * post to the main thread, which may submit more background work. It ends on the first pass
     * that runs no background task.
     */
    private void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Opens the editor with the first count photos, as the gallery does after a template pick. */
    private PhotoframeActivity open(int count) {
        // A bare Activity acts as the caller, so the intent that start() sends can be taken from
        // its shadow and used to build the editor.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // subList is only a view of photos, so it is copied into a new ArrayList before being
        // handed to start().
        PhotoframeActivity.start(gallery, new ArrayList<>(photos.subList(0, count)), "t.frame2");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        PhotoframeActivity frame = Robolectric.buildActivity(PhotoframeActivity.class, intent).setup().get();
        // Settling here means the photos are already decoded into their slots when a test looks at
        // them.
        settle();
        return frame;
    }

    /**
     * Keeps only CollageView children, in child order; any other child of the collage layout is
     * skipped.
     */
    private static List<CollageView> slots(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.collage_view);
        List<CollageView> slots = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CollageView) {
                slots.add((CollageView) layout.getChildAt(i));
            }
        }
        return slots;
    }

    /**
     * getLeft and getTop are relative to the parent, so x and y are the slot's centre in the
     * layout's own coordinates. Down and up use the same point, 50 ms apart, with no move between
     * them.
     */
    private static void tap(View layout, View slot) {
        float x = slot.getLeft() + slot.getWidth() / 2f, y = slot.getTop() + slot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensWithATemplatesPhotos() {
        List<CollageView> slots = slots(open(2));
        assertEquals(2, slots.size());
        assertSame(photos.get(0), slots.get(0).getMediaBean());
        // Pixel (5, 5) lies inside the 40x40 source, so RED confirms the first slot decoded a.png.
        assertEquals(Color.RED, slots.get(0).getSourceBitmap().getPixel(5, 5));
        assertSame(photos.get(1), slots.get(1).getMediaBean());
    }

    @Test
    public void refusesATemplateOfAnotherPhotoCount() {
        // One photo against a template that takes two: the editor finishes itself during setup.
        assertTrue(open(1).isFinishing());
    }

    @Test
    public void swapsTwoPhotosAndAsksBeforeLeaving() {
        PhotoframeActivity frame = open(2);
        CollageLayout layout = frame.findViewById(R.id.collage_view);
        List<CollageView> slots = slots(frame);
        // Tapping a slot selects it and shows its edit menu; after Swap, the next tapped slot is
        // the one it trades places with.
        tap(layout, slots.get(0));
        assertEquals(View.VISIBLE, frame.findViewById(R.id.edit_menu).getVisibility());
        frame.findViewById(R.id.menu_swap).performClick();
        tap(layout, slots.get(1));
        assertSame(photos.get(1), slots.get(0).getMediaBean());
        // The controller's list is reordered too, not only the views; the result intent is built
        // from this order.
        assertSame(photos.get(0), layout.getCollageController().getMediaBeans().get(1));

        // After a change, back opens a confirmation dialog instead of finishing; its right button
        // confirms leaving.
        frame.onBackPressed();
        assertFalse(frame.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(frame.isFinishing());
        // The result carries the photos in their new order under "select_path_list".
        ArrayList<MediaBean> result = shadowOf(frame).getResultIntent().getParcelableArrayListExtra("select_path_list");
        assertEquals(photos.get(1), result.get(0));
        assertEquals(photos.get(0), result.get(1));
    }

    @Test
    public void dragsAPhotoOntoAnother() {
        PhotoframeActivity frame = open(2);
        View layout = frame.findViewById(R.id.collage_view);
        List<CollageView> slots = slots(frame);
        // y is half a slot's height, x0 is the centre of slot 0, and adding slot 1's left edge to
        // x0 gives the centre of slot 1, given that the two slots are the same width.
        float y = slots.get(0).getHeight() / 2f, x0 = slots.get(0).getWidth() / 2f, x1 = slots.get(1).getLeft() + x0;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves, each a tenth of the way further and 10 ms later, end exactly on x1; the up
        // comes at 120 ms.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
        assertSame(photos.get(1), slots.get(0).getMediaBean());
        assertSame(photos.get(0), slots.get(1).getMediaBean());
    }

    @Test
    public void rotatesAPhotoThroughItsMenu() {
        PhotoframeActivity frame = open(2);
        CollageView slot = slots(frame).get(0);
        tap(frame.findViewById(R.id.collage_view), slot);
        frame.findViewById(R.id.menu_rotate).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.rotate_rv);
        items.findViewHolderForAdapterPosition(1).itemView.performClick(); // a quarter turn
        // The angle is read before OK is clicked, because OK closes the dialog.
        float turn = ((RotationView) dialog.findViewById(R.id.collage_rotation_view)).getViewRotate();
        dialog.findViewById(R.id.edit_bottom_bar_ok).performClick();
        assertFalse(dialog.isShowing());
        // Only the size of the turn is fixed, not its direction. The slot must hold the same angle
        // cast to int.
        assertEquals(90, Math.abs(turn), 0);
        assertEquals((int) turn, slot.getRotationDegree());
    }

    @Test
    public void savesTheFrameAsAJpegAndOpensTheShareScreen() throws Exception {
        PhotoframeActivity frame = open(2);
        // Saving runs on the paused executor, so settle() is what completes it; the dialog it
        // leaves showing is then dismissed.
        frame.findViewById(R.id.edit_top_bar_save).performClick();
        settle();
        ShadowDialog.getLatestDialog().dismiss();
        Intent share = shadowOf(frame).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.filePath);
        // The JPEG takes the template's 200x100 frame size, not the 40x40 size of the sources.
        assertEquals(200, jpeg.getWidth());
        assertEquals(100, jpeg.getHeight());
        // (50, 50) is the centre of the left half and (150, 50) the centre of the right. A
        // tolerance of 8 allows for JPEG loss.
        assertEquals(0xFF, Color.red(jpeg.getPixel(50, 50)), 8);
        assertEquals(0xFF, Color.blue(jpeg.getPixel(150, 50)), 8);
        // Exactly one media-store row must have this file path as its DATA column.
        try (Cursor row = frame.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{saved.filePath}, null)) {
            assertEquals(1, row.getCount());
        }
        assertTrue(new File(saved.filePath).getName().endsWith(".jpg"));
        assertNotNull(saved.mediaUri);
    }
}
