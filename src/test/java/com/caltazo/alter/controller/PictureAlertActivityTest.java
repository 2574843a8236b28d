/*
 * Robolectric tests that start the editor activity as a gallery would, with a 400x300 PNG in a
 * temporary folder. Each test drives a tool through its bar list and touch events, then compares
 * the bitmap the image view shows with the original. A paused executor replaces the shared
 * background executor, so tests decide when queued background work runs via runAll, while idle
 * advances the paused main looper by a set time. Helpers tap, drag and click list items, close a
 * tool through its bar's ok or back button, and count changed pixels by sampling with a
 * per-channel tolerance. Store packages are downloaded for real from a local package server while
 * the real executor is briefly put back.
 */
package com.caltazo.alter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.ResDownloader;
import com.meltador.appliances.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.MediaUtils;
import unnamed.ResInfo;

/**
 * The editor as the gallery opens it: each tool is driven through its bar and checked on the
 * image it leaves in the editor, then the save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureAlertActivityTest {
    /**
     * Size of the test picture. Tests read it back from the shown bitmap, e.g. a quarter turn
     * gives 300x400.
     */
    private static final int W = 400, H = 300;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds every task submitted to it until runAll, so background edits and the save finish only
     * where a test asks.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ExecutorService savedBackground;
    private ActivityController<PictureAlertActivity> editor;
    private PictureAlertActivity activity;
    private Bitmap original;

    @Before
    public void setUp() throws Exception {
        // The executor is a static field, so the previous one is kept for tearDown and install to
        // put back.
        savedBackground = ThreadUtils.background;
        ThreadUtils.background = background;
        // steep repeating ramps, so a pixel moved even one place changes colour
        original = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                // Each channel steps by 12 per pixel and wraps about every 21 pixels (x 21 gives
                // red 252, x 22 gives 8). A step of 12 is past near's tolerance of 8.
                original.setPixel(x, y, Color.rgb(x * 12 % 256, y * 12 % 256, 64));
            }
        }
        try (FileOutputStream out = new FileOutputStream(folder.newFile("pick.png"))) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered after the file is written. open takes the first image the media query
        // returns, so a test that rewrites pick.png registers the folder again.
        MediaStoreProvider.register(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Put back first, so later tests do not inherit a paused executor whose tasks never run.
        ThreadUtils.background = savedBackground;
        if (editor != null) {
            editor.pause().stop().destroy(); // off the event bus
        }
    }

    /** Opens the editor with the picture the gallery lists, as the gallery starts it (on a tool when func is not 0). */
    private void open(int func, String resName) {
        // The editor gets a real row from the media query, not a hand-built bean.
        MediaBean bean = MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null).get(0);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        if (func == 0) {
            PictureAlertActivity.startEditor(gallery, bean);
        } else {
            PictureAlertActivity.startEditorWithFunc(gallery, bean, func, resName);
        }
        // The intent the start method sent from the plain activity is read back from its shadow
        // and used to build the editor, so the editor sees exactly those extras.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        editor = Robolectric.buildActivity(PictureAlertActivity.class, intent).setup();
        activity = editor.get();
        // 900 ms of looper time lets delayed start-up work run before the first assertion.
        idle(900);
    }

    private void open() {
        open(0, null);
    }

    /** Downloads and installs a package of this kind (package t.kind), as the store does. */
    private void install(LocalResManager.ResType type) throws Exception {
        // The paused executor would hold the download forever, so the real one runs it. runUntil
        // then waits until the manager reports the package, named "t." plus the lower-case type,
        // e.g. "t.sticker".
        ThreadUtils.background = savedBackground; // the download runs for real
        PackageServer server = new PackageServer();
        ResDownloader.getInstance().download(type, server.putPackage(type), null, null);
        String name = "t." + type.name().toLowerCase(Locale.US);
        PackageServer.runUntil(() -> LocalResManager.getInstance().exists(type, name));
        server.stop();
        ThreadUtils.background = background;
    }

    private void idle(long millis) {
        // Runs every main-looper task that falls due within this span of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Bitmap shown() {
        // Expects a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    private void clickItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Only bound positions have a view holder, so the list scrolls there and is given 10 ms to
        // lay out before the lookup.
        list.scrollToPosition(position);
        idle(10);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(900);
    }

    /** Taps a tool in the edit bar (0 adjust, 1 crop, 2 rotate, 3 body, 4 text, 5 mosaic, 6 blur). */
    private void tool(int position) {
        clickItem(R.id.edit_bar_rv, position);
    }

    private void finishTool(int listId, boolean ok) {
        View view = activity.findViewById(listId);
        // The ok and back buttons belong to the bar holding the list, so the walk climbs from the
        // list to its nearest BaseBarView ancestor. The list must have one.
        while (!(view instanceof BaseBarView)) {
            view = (View) view.getParent();
        }
        view.findViewById(ok ? R.id.edit_bottom_bar_ok : R.id.edit_bottom_bar_back).performClick();
        // 600 ms for the tool to close and hand its result to the image view.
        idle(600);
    }

    private View toolView() {
        // The active tool's view is the placeholder's first child. Tests map drag points onto the
        // picture through its size.
        return ((ViewGroup) activity.findViewById(R.id.edit_content_placeholder)).getChildAt(0);
    }

    /** A finger drawn from (x0, y0) to (x1, y1) over the view, in ten moves. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Moves land at ten evenly spaced points 10 ms apart. For example, x0 0 and x1 100 give x
        // 10, 20 ... 100 at t+10 ... t+100, and the up follows 20 ms after the last move.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored; red, green and blue may each differ by up to 8.
        return Math.abs(Color.red(a) - Color.red(b)) <= 8 && Math.abs(Color.green(a) - Color.green(b)) <= 8
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 8;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int changedPixels(Bitmap a, Bitmap b) {
        int changed = 0;
        // Every second column and row is sampled: 200 x 150 = 30000 samples for the 400x300
        // picture, so a count of 10000 is a third of them. Sizes come from a, so b must be at
        // least as large.
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = 0; y < a.getHeight(); y += 2) {
                changed += near(a.getPixel(x, y), b.getPixel(x, y)) ? 0 : 1;
            }
        }
        return changed;
    }

    /** Closes the tool's first-time guide (a tap on it), then slides the tool's slider from its left end to 90%. */
    private void slide() {
        SeekBar seek = null;
        // The slider and the first-time guide live in separate windows, so every window the shadow
        // window manager holds is checked. A guide popup is closed by clicking the first view down
        // its first-child chain that has a click listener.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window.findViewById(R.id.edit_seek_bar) != null) {
                seek = window.findViewById(R.id.edit_seek_bar);
            } else if (window.getClass().getSimpleName().equals("PopupDecorView")) {
                View guide = window;
                while (!guide.hasOnClickListeners()) {
                    guide = ((ViewGroup) guide).getChildAt(0);
                }
                guide.performClick();
            }
        }
        // seek must have been found in some window, or the drag below fails.
        idle(500);
        // Drags along the bar's vertical middle from x 1 to 90% of its width.
        drag(seek, 1, seek.getHeight() / 2f, seek.getWidth() * 0.9f, seek.getHeight() / 2f);
        // Runs whatever the slider queued on the paused executor, then idles the looper 100 ms.
        background.runAll();
        idle(100);
    }

    private boolean saveEnabled() {
        return activity.findViewById(R.id.edit_top_bar_save).isEnabled();
    }

    @Test
    public void opensThePickedPhoto() {
        open();
        assertEquals(W, shown().getWidth());
        assertEquals(H, shown().getHeight());
        // No changed sample means the shown bitmap matches the file within tolerance. With no edit
        // made, save stays disabled.
        assertEquals(0, changedPixels(original, shown()));
        assertFalse(saveEnabled());
    }

    @Test
    public void aWideShortPhotoIsEnlargedNotShrunk() throws Exception {
        // Replaces pick.png with a 400x40 bitmap; only sizes are checked in this test.
        Bitmap wide = Bitmap.createBitmap(W, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "pick.png"))) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.register(folder.getRoot());
        open();
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        // The shown height must be half the screen width, e.g. 240 on a 480 px screen. Keeping the
        // 10:1 ratio then gives a width of 2400, above 400. The bounds on half make both checks
        // mean enlarging.
        assertTrue(half > 40 && half < W);
        assertEquals(half, shown().getHeight(), 1);
        assertTrue(shown().getWidth() > W);
    }

    @Test
    public void cropsToEachRatio() {
        open();
        tool(1);
        clickItem(R.id.crop_rv, 1); // 1:1
        finishTool(R.id.crop_rv, true);
        // 1:1 on 400x300 keeps the full height, giving 300x300.
        assertEquals(H, shown().getWidth());
        assertEquals(H, shown().getHeight());
        tool(1);
        clickItem(R.id.crop_rv, 6); // 9:16
        finishTool(R.id.crop_rv, true);
        // The second crop works on the 300x300 result: 300 * 9 / 16 = 168.75, hence the tolerance
        // of 1.
        assertEquals(H * 9 / 16, shown().getWidth(), 1);
        assertTrue(saveEnabled());
    }

    @Test
    public void rotatesAndFlips() {
        open();
        tool(2);
        clickItem(R.id.rotate_rv, 1); // 90° right
        finishTool(R.id.rotate_rv, true);
        Bitmap rotated = shown();
        // A quarter turn swaps the sides to 300 wide and 400 high.
        assertEquals(H, rotated.getWidth());
        assertEquals(W, rotated.getHeight());
        // turned a quarter clockwise: the left column came from the bottom row
        assertTrue(near(original.getPixel(5, H - 1), rotated.getPixel(0, 5)));
        tool(2);
        clickItem(R.id.rotate_rv, 3); // flip left-right
        finishTool(R.id.rotate_rv, true);
        // A left-right flip maps column x to H - 1 - x in the 300-wide picture, so column 2 lands
        // on 297 = H - 3.
        assertTrue(near(rotated.getPixel(2, W / 2), shown().getPixel(H - 3, W / 2)));
    }

    @Test
    public void fineRuleTurnsThePicture() {
        open();
        tool(2);
        View rule = activity.findViewById(R.id.rule_view);
        // The rule is dragged left from its centre by a fifth of its width, and 2 s of looper time
        // pass before the tool is closed.
        drag(rule, rule.getWidth() / 2f, rule.getHeight() / 2f, rule.getWidth() * 0.3f, rule.getHeight() / 2f);
        idle(2000);
        finishTool(R.id.rotate_rv, true);
        assertEquals(W, shown().getWidth());
        // At the centre (200, 150), red is 2400 % 256 = 96, in the middle of its ramp. Green is
        // 1800 % 256 = 8, with 252 one row above, so only red is compared there.
        assertTrue(changedPixels(original, shown()) > 10000); // turned by a few degrees about the centre
        // the centre stays (its red: its green sits where the ramp wraps)
        assertEquals(Color.red(original.getPixel(W / 2, H / 2)), Color.red(shown().getPixel(W / 2, H / 2)), 8);
    }

    @Test
    public void mosaicStyleEraserUndoAndRedo() {
        open();
        tool(5);
        clickItem(R.id.mosaic_bar_rv, 1); // the first pattern style
        View mosaic = toolView();
        float w = mosaic.getWidth(), y = mosaic.getHeight() / 2f;
        // The stroke runs along the middle from 10% to 90% of the view width. The checks at W/4
        // and 3W/4 fall in its erased and kept parts.
        drag(mosaic, w * 0.1f, y, w * 0.9f, y);
        // the popup's left button is the eraser: wipe the left part of the stroke
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.edit_seek_bar_left_btn).performClick();
        // Erasing from 5% to 45% covers the W/4 check point.
        drag(mosaic, w * 0.05f, y, w * 0.45f, y);
        activity.findViewById(R.id.edit_top_bar_revoke_l).performClick(); // undo the eraser
        activity.findViewById(R.id.edit_top_bar_revoke_r).performClick(); // and redo it
        finishTool(R.id.mosaic_bar_rv, true);
        Bitmap result = shown();
        assertFalse(near(original.getPixel(W * 3 / 4, H / 2), result.getPixel(W * 3 / 4, H / 2))); // painted
        assertTrue(near(original.getPixel(W / 4, H / 2), result.getPixel(W / 4, H / 2))); // erased
        assertTrue(near(original.getPixel(W * 3 / 4, 5), result.getPixel(W * 3 / 4, 5))); // off the stroke
        assertTrue(saveEnabled());
    }

    @Test
    public void textIsTypedAndDrawnInTheChosenFontAndColour() {
        open();
        tool(4);
        View text = toolView();
        tap(text, text.getWidth() / 2f, text.getHeight() / 2f); // a tap on the text opens the editor
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The text editor opens as a window of its own, taken as the last one the window manager
        // added.
        View editor = windows.get(windows.size() - 1);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
        editor.findViewById(R.id.confirm).performClick();
        idle(200);
        // The same list shows fonts first and, after text_color is clicked, colours, so position 2
        // is picked twice with two meanings.
        clickItem(R.id.text_bar_rv, 2); // font 2
        activity.findViewById(R.id.text_color).performClick();
        idle(10);
        clickItem(R.id.text_bar_rv, 2); // colour 2
        finishTool(R.id.text_bar_rv, true);
        // Counts pixels that exactly equal the chosen colour from the resource array; more than 50
        // of the 120000 must match.
        int colour = activity.getResources().obtainTypedArray(R.array.text_color_array).getColor(2, 0);
        int hits = 0;
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                hits += shown().getPixel(x, y) == colour ? 1 : 0;
            }
        }
        assertTrue(hits > 50);
    }

    @Test
    public void slimWarpsThePicture() {
        open();
        tool(3);
        clickItem(R.id.body_bar_rv, 1); // slim
        // Runs whatever choosing slim queued in the background before the drag uses the tool.
        background.runAll();
        idle(100);
        // The refine view is the tool view's last child, and the drag is sent to it.
        View refine = ((ViewGroup) toolView()).getChildAt(((ViewGroup) toolView()).getChildCount() - 1);
        drag(refine, refine.getWidth() / 2f, refine.getHeight() / 2f, refine.getWidth() * 0.7f, refine.getHeight() / 2f);
        finishTool(R.id.body_bar_rv, true);
        // More than 100 of the 30000 samples must differ.
        assertTrue(changedPixels(original, shown()) > 100);
        assertTrue(saveEnabled());
    }

    @Test
    public void breastWaistAndTallerFollowTheSlider() {
        open();
        tool(3); // opens on breast
        slide();
        finishTool(R.id.body_bar_rv, true);
        Bitmap breast = shown();
        assertTrue(changedPixels(original, breast) > 100);
        tool(3);
        clickItem(R.id.body_bar_rv, 2); // waist
        slide();
        finishTool(R.id.body_bar_rv, true);
        // Waist is compared with the breast result, so it must add a change of its own.
        assertTrue(changedPixels(breast, shown()) > 100);
        tool(3);
        clickItem(R.id.body_bar_rv, 3); // taller
        slide();
        finishTool(R.id.body_bar_rv, true);
        // Taller stretches the picture, so only its height is checked: it must exceed 300.
        assertTrue(shown().getHeight() > H);
    }

    @Test
    public void breastAndWaistSlidAgainAfterAnUndoAreNewEdits() {
        open();
        tool(3); // opens on breast
        // The same undo check runs on breast in the first pass (the tool's opening item) and on
        // waist in the second.
        for (int waist = 0; waist < 2; waist++) {
            if (waist == 1) {
                tool(3);
                clickItem(R.id.body_bar_rv, 2);
            }
            slide();
            idle(600);
            activity.findViewById(R.id.edit_top_bar_revoke_l).performClick(); // undo
            slide(); // a new edit, which can be undone again
            idle(600);
            // Undo stays enabled only if the second slide was stored as a new edit.
            assertTrue(activity.findViewById(R.id.edit_top_bar_revoke_l).isEnabled());
            finishTool(R.id.body_bar_rv, true);
            assertTrue(saveEnabled());
        }
    }

    @Test
    public void stickerIsAddedMovedDeletedAndKept() throws Exception {
        install(LocalResManager.ResType.STICKER);
        // Passing the sticker bar's id as the function opens the editor on that tool.
        open(R.id.sticker_choose_bar, null);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager's first page lists the installed package's stickers; position 0 is its first
        // sticker.
        View firstSticker = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        View stickers = toolView();
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        firstSticker.performClick(); // added in the middle, selected
        // Moves the selected sticker left by cx / 2, a quarter of the view width.
        drag(stickers, cx, cy, cx / 2, cy);
        firstSticker.performClick(); // a second one in the middle
        // the package's sticker is a 40 px square: its delete icon sits on its top-left corner
        tap(stickers, cx - 20, cy - 20);
        finishTool(R.id.icon_list, true);
        Bitmap result = shown();
        // The sticker moved cx / 2 view pixels. Scaling by the larger picture-to-view ratio
        // converts this to picture pixels: an 800x600 view gives ratio 0.5 and movedX = 200 - 200
        // * 0.5 = 100.
        int movedX = (int) (W / 2 - cx / 2 * Math.max((float) W / stickers.getWidth(), (float) H / stickers.getHeight()));
        assertFalse(near(original.getPixel(movedX, H / 2), result.getPixel(movedX, H / 2))); // the moved one
        // The centre must match the original, since the second sticker was deleted and the first
        // moved away.
        assertTrue(near(original.getPixel(W / 2, H / 2), result.getPixel(W / 2, H / 2))); // the deleted one
        assertTrue(saveEnabled());
    }

    @Test
    public void filterFromAStoreEventIsApplied() throws Exception {
        install(LocalResManager.ResType.FILTER);
        open();
        // the store tells the editor to use the package it just installed
        EventBus.getDefault().post(new ResInfo(0, LocalResManager.ResType.FILTER, "t.filter"));
        idle(900);
        clickItem(R.id.rv_filter_content, 1); // the package's filter, after "Original"
        finishTool(R.id.rv_filter_content, true);
        // Only the width is checked; applying the filter must not resize the picture.
        assertEquals(W, shown().getWidth());
        assertTrue(saveEnabled());
    }

    @Test
    public void adjustAndBlurKeepTheImageSize() {
        open();
        tool(0);
        // the image area changed with the tool's layout, so the GPU view was fitted to the image
        assertTrue(toolView().getWidth() > 100);
        // The view's ratio must equal 400 / 300 = 1.333 within 0.02.
        assertEquals((double) W / H, (double) toolView().getWidth() / toolView().getHeight(), 0.02);
        finishTool(R.id.adjust_bar_rv, true);
        assertEquals(W, shown().getWidth());
        assertFalse(saveEnabled()); // nothing was adjusted
        tool(0);
        slide(); // brightness
        finishTool(R.id.adjust_bar_rv, true);
        assertTrue(saveEnabled());
        tool(6);
        clickItem(R.id.blur_bar_rv, 1); // linear
        finishTool(R.id.blur_bar_rv, true);
        // Linear blur must keep the height of 300.
        assertEquals(H, shown().getHeight());
    }

    @Test
    public void backDropsTheToolsResult() {
        open();
        Bitmap before = shown();
        tool(2);
        clickItem(R.id.rotate_rv, 1);
        finishTool(R.id.rotate_rv, false);
        // The very same bitmap object, so back discards the rotation entirely.
        assertSame(before, shown());
        assertFalse(saveEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing()); // no edits: no question
    }

    @Test
    public void backWithEditsAsksFirst() {
        open();
        tool(1);
        clickItem(R.id.crop_rv, 1);
        finishTool(R.id.crop_rv, true);
        activity.onBackPressed();
        // After an applied crop, back shows a dialog instead of finishing.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAPhotoTheEditorCloses() {
        // An intent with no media bean; the editor finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureAlertActivity.class);
        editor = Robolectric.buildActivity(PictureAlertActivity.class, intent).setup();
        assertTrue(editor.get().isFinishing());
    }

    @Test
    public void savesTheJpegAndOpensTheShareScreen() throws Exception {
        open();
        tool(2);
        clickItem(R.id.rotate_rv, 1);
        finishTool(R.id.rotate_rv, true);
        activity.findViewById(R.id.edit_top_bar_save).performClick();
        // The save was queued on the paused executor. runAll performs it, and the 100 ms idle lets
        // the notice appear.
        background.runAll();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(1500); // the save-done notice closes itself, then the share screen opens
        // The share screen is the next intent the editor started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), share.getComponent().getClassName());

        // Rows are filtered by JPEG MIME type, and the first one is taken as the saved file.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg"}, null)) {
            assertTrue(row.moveToFirst());
            File saved = new File(row.getString(0));
            assertTrue(saved.getName().endsWith(".jpg"));
            Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
            // The rotation is in the pixels: 300 wide and 400 high.
            assertEquals(H, jpeg.getWidth());
            assertEquals(W, jpeg.getHeight());
            try (FileInputStream in = new FileInputStream(saved)) {
                ExifInterface exif = new ExifInterface(in);
                assertEquals(H, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
                // the pixels are saved upright: no orientation to apply
                assertEquals(ExifInterface.ORIENTATION_UNDEFINED,
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
            }
        }
    }
}
