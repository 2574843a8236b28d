/*
 * Drives the art-filter screen as the gallery opens it, using a 200x150 photo whose left half is
 * black and right half white. ThreadUtils.background is swapped for a paused executor, so each
 * test decides when the style work runs. A test clicks a strip item, checks the state while the
 * work is pending, and then runs the work with runAll. After that, idling the main looper delivers
 * the result to the image view. The contrast helper measures how sharp the black-white edge stays
 * in a result, which tells plain, styled and blurred pictures apart.
 */
package com.caltazo.art.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.galleries.MediaStoreProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.BillingCallback;
import unnamed.LoadingDialog;
import unnamed.MediaUtils;
import unnamed.StyleTransfer;
import unnamed.SubsPayManager;

/** The art screen as the gallery opens it: styles picked in its strip, the locked style, the save and the exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterActivityTest {
    /**
     * Must match the photo written in setUp, since contrast and the width checks sample the
     * bitmaps at these coordinates.
     */
    private static final int W = 200, H = 150;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Tasks queue up here until runAll is called, so a test can see the loading state before the
     * work finishes.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * ThreadUtils.background is static and shared by every test, so the earlier executor is kept
     * and put back in tearDown.
     */
    private ExecutorService savedBackground;
    private ActivityController<ArtFilterActivity> controller;
    private ArtFilterActivity activity;

    @Before
    public void setUp() throws Exception {
        savedBackground = ThreadUtils.background;
        ThreadUtils.background = background;
        // left half black, right half white
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // Paints columns 100..199 white, so the edge lies at x 100 and the two sample points of
        // contrast fall 6 px either side of it.
        for (int x = W / 2; x < W; x++) {
            for (int y = 0; y < H; y++) {
                photo.setPixel(x, y, Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(folder.newFile("photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The store serves the folder holding photo.png, so the gallery query below finds it as
        // its first image.
        MediaStoreProvider.register(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ArtFilterActivity.launch(gallery, MediaUtils.queryImages(gallery, null).get(0));
        // The screen is built from the intent that launch() queued on the gallery, so it gets the
        // bean exactly as the gallery hands it over.
        controller = Robolectric.buildActivity(ArtFilterActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        activity = controller.get();
        // setup already queued background work, and it is drained here so that no test starts with
        // pending tasks.
        background.runAll(); // the cache of an earlier screen is cleared
    }

    @After
    public void tearDown() {
        ThreadUtils.background = savedBackground;
    }

    /**
     * Moves the paused main looper forward by the given time, running the posted callbacks and
     * delayed steps that are due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Bitmap shown() {
        // Returns the bitmap currently in the art image view; this assumes the drawable is a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_art)).getDrawable()).getBitmap();
    }

    /** Picks a style in the strip (0 is the original) and lets the style transfer run. */
    private void pick(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_art_content);
        // Scrolling first and idling lets the strip lay out the target item, since
        // findViewHolderForAdapterPosition gives null for items not yet bound.
        list.scrollToPosition(position);
        idle(10);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the queued style transfer; the idle after it lets the result reach the image view
        // on the main thread.
        background.runAll();
        idle(10);
    }

    /** How far apart the red of the black half and the white half are, near the middle. */
    private static int contrast(Bitmap b) {
        // Samples the red channel at x 106 (white half) and x 94 (black half) on the middle row;
        // the plain photo gives 255 - 0 = 255.
        return Color.red(b.getPixel(W / 2 + 6, H / 2)) - Color.red(b.getPixel(W / 2 - 6, H / 2));
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void eachStyleGivesItsOwnPictureOfThePhotoAndCachesIt() {
        Bitmap source = shown();
        assertEquals(W, source.getWidth());
        // the picture takes the screen above the bar
        assertTrue(activity.findViewById(R.id.image_art).getHeight() > activity.findViewById(R.id.art_view).getHeight());
        RecyclerView list = activity.findViewById(R.id.rv_art_content);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The loading animation shows as soon as the item is clicked, because the style work waits
        // in the paused executor.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_animation).getVisibility());
        background.runAll();
        idle(10);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_animation).getVisibility());
        // After one finished style, the loading tip holds the first-stage text.
        assertEquals(activity.getString(R.string.art_loading_stage1),
                ((TextView) activity.findViewById(R.id.tv_loading_tip)).getText().toString());
        Bitmap candy = shown();
        pick(2);
        Bitmap mosaic = shown();
        // each is the photo (halved) under its own tint
        assertTrue(contrast(candy) > 100 && contrast(candy) < 150);
        assertTrue(contrast(mosaic) > 100 && contrast(mosaic) < 150);
        assertNotEquals(candy.getPixel(10, 10), mosaic.getPixel(10, 10));
        assertNotEquals(source.getPixel(10, 10), candy.getPixel(10, 10));
        // Each style writes both a plain and a blurred version into ART_DIR, named after the
        // style.
        for (String name : new String[]{"Candy", "Candy_blur", "Mosaic", "Mosaic_blur"}) {
            assertTrue(name, new File(ArtController.ART_DIR, name).isFile());
        }
        pick(0);
        // Position 0 puts the unstyled source bitmap back on screen.
        assertEquals(source, shown());
    }

    @Test
    public void aLockedStyleShowsBlurredAndItsButtonAsksForTheSubscription() {
        final List<Integer> payResults = new ArrayList<>();
        // Registers on the shared SubsPayManager and records every int result, so the test can see
        // that a purchase was asked for.
        SubsPayManager.getInstance().addListener(new BillingCallback() {
            public void onPurchase(com.android.billingclient.api.RPizPgw purchase) {}
            public void onIntResult(String key, int value) { payResults.add(value); }
            public void onBooleanResult(String key, boolean value) {}
            public void onFlagChanged(boolean flag) {}
            public void onComplete() {}
        });
        // Position 4 is a locked style in the strip.
        pick(4);
        assertTrue(contrast(shown()) < 60); // blurred across the edge
        // The cached Portrait file keeps a sharp edge even though the screen shows a blurred one,
        // so the blur is only applied to what is displayed.
        assertTrue(contrast(BitmapFactory.decodeFile(new File(ArtController.ART_DIR, "Portrait").getPath())) > 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.art_cover).getVisibility());
        press(R.id.btn_get_art);
        idle(100);
        assertTrue(payResults.contains(1)); // the purchase was asked for; unpaid, the user cancels (1)
        // With the purchase cancelled, the cover over the locked style stays in place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.art_cover).getVisibility());
        press(R.id.edit_bottom_bar_ok); // a locked (portrait) style is not saved
        background.runAll();
        // Idles well past the save delay of the next test, so a late share-screen launch would
        // still be caught.
        idle(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okSavesTheJpegAndOpensTheShareScreen() throws Exception {
        pick(1);
        press(R.id.edit_bottom_bar_ok);
        background.runAll();
        // The loading dialog plays during the save, and the share screen only opens once the
        // looper has moved on.
        idle(100); // the saving animation plays, then the share screen opens
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), share.getComponent().getClassName());
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg"}, null)) {
            assertTrue(row.moveToFirst());
            try (FileInputStream in = new FileInputStream(row.getString(0))) {
                // The EXIF width equals the photo's 200 px, so the styled picture is saved at the
                // source size.
                assertEquals(W, new ExifInterface(in).getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            }
            // The saved JPEG keeps the styled edge above 100, so it is not the blurred preview.
            assertTrue(contrast(BitmapFactory.decodeFile(row.getString(0))) > 100);
        }
    }

    @Test
    public void backAfterAChangeAsksThenGoesHome() {
        pick(1);
        press(R.id.edit_bottom_bar_back);
        // The right dialog button confirms leaving, so the unsaved change is dropped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertEquals(CoreNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPictureNoScreen() {
        // stylize returns null for a null bitmap and for a 25-value array, while 26 values are
        // what it takes.
        assertNull(StyleTransfer.stylize(activity, null, new float[26]));
        assertNull(StyleTransfer.stylize(activity, shown(), new float[25]));
        // The first screen is torn down before the second launch, so the two instances do not
        // overlap.
        controller.pause().stop().destroy();
        // A launch with no bitmap or bean leaves the screen nothing to show, so it must finish at
        // once.
        ArtFilterActivity.launch(activity); // as the camera does, but with no bitmap handed over
        ArtFilterActivity empty = Robolectric.buildActivity(ArtFilterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(empty.isFinishing());
    }
}
