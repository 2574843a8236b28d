/*
 * Drives the face-merge screens end to end under Robolectric against a local merge server that
 * setUp starts from the app's assets for each test. The flows covered are baby prediction (from
 * parent collection through the gender and ethnicity choice to the result), the dialog for each
 * kind of failure, saving for a subscriber, one merger serving two requests, and aging. Most tests
 * first run the face detector on the photo, as the camera would, so FaceDetectManager holds a face
 * for it before a merge. setUp points the static FaceMerger.mergeUrl at the server and makes the
 * app's background executor inline, so a merge has finished before the main looper is idled.
 * Results are checked by pixel: inside the face, the template and the face colour are averaged;
 * outside it, nothing changes.
 */
package com.caltazo.facefuse.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.cameramodule.ShadowFaceDetector;
import com.caltazo.facefuse.bean.MergeBean;
import com.caltazo.galleries.MediaStoreProvider;
import com.meltador.appliances.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.FaceDetectManager;
import unnamed.FaceDetectorSubFragment;
import unnamed.FaceMergeServer;
import unnamed.FaceMerger;
import unnamed.VipManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baby prediction and the face effects, merged by the local face-merge server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class FaceFusionTest {
    /**
     * The Robolectric application, used for assets, system services, the content resolver and
     * string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp and stopped in tearDown; eachFailureShowsItsDialog drains its slots
     * semaphore to provoke the request-limit error.
     */
    private FaceMergeServer server;
    /**
     * The executor ThreadUtils.background held before setUp, put back in tearDown so later tests
     * get the app's own executor.
     */
    private ExecutorService background;

    @Before
    public void setUp() throws Exception {
        // mergeUrl is static, so every FaceMerger the screens create posts to this server.
        server = FaceMergeServer.start(app.getAssets(), 4);
        FaceMerger.mergeUrl = server.url();
        background = ThreadUtils.background;
        // the app's background work runs in step with the test
        ThreadUtils.background = new InlineExecutorService();
        // Registered so the MediaStore query in subscriberSavesTheBaby has a provider to answer
        // it.
        MediaStoreProvider.register(null);
    }

    @After
    public void tearDown() {
        server.stop();
        ThreadUtils.background = background;
    }

    @Test
    public void parentsPhotosMakeTheBabyUnderThePaywall() {
        // The father is blue with a yellow face and the mother red with a green face; only the
        // mother's photo goes through the detector, so the expected baby face is the template
        // averaged with green.
        Bitmap father = photo(Color.BLUE, Color.YELLOW), mother = photo(Color.RED, Color.GREEN);
        // what the camera does with each parent's photo (the mother's comes last, her face is merged)
        FaceDetectManager.getInstance().detectFaces(mother, 6);
        ParentCollectionActivity.setFatherPhoto(father, true);
        ParentCollectionActivity.setMotherPhoto(mother, true);
        Activity parents = Robolectric.setupActivity(ParentCollectionActivity.class);
        // Submitting with both photos set starts the next screen, whose intent is taken from the
        // activity's shadow below.
        parents.findViewById(R.id.btn_collection_submit).performClick();

        // Built from the intent the submit started, so this screen receives whatever extras the
        // parent screen passed.
        ChooseBabyActivity choose = Robolectric.buildActivity(ChooseBabyActivity.class, shadowOf(parents).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView confirm = choose.findViewById(R.id.choose_eth_confirm_btn);
        // With nothing chosen, confirm toasts the missing gender; after a gender is picked, it
        // toasts the missing ethnicity, and neither click starts a screen.
        confirm.performClick();
        assertEquals(choose.getString(R.string.hint_no_gender), ShadowToast.getTextOfLatestToast());
        pick(choose, R.id.choose_eth_gender_rv, 0);
        confirm.performClick();
        assertEquals(choose.getString(R.string.hint_no_ethnicity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        pick(choose, R.id.choose_eth_rv, 0);
        // Once both lists have a selection the button is enabled and the click opens the result
        // screen.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        BabyPredictionResultActivity baby = Robolectric.buildActivity(BabyPredictionResultActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        // The inline executor has already run the merge; idling delivers its posted result to the
        // views.
        shadowOf(getMainLooper()).idle();
        // the girl's template (female_white) with the mother's face blended into its face
        Bitmap template = asset("ff/t/baby_female.png"), baby1 = baby.getResultBitmap();
        // A width equal to the template's, rather than the photo's 120, shows that the result is
        // the template with the face drawn in.
        assertEquals(template.getWidth(), baby1.getWidth());
        // (48, 50) lies in the template's face, so the expected colour is the per-channel mean
        // with green: a white template pixel ffffff with 00ff00 gives 7fff7f. (2, 2) lies outside
        // the face and must keep the template's colour.
        assertColor(mix(template.getPixel(48, 50), Color.GREEN), baby1.getPixel(48, 50));
        assertColor(template.getPixel(2, 2), baby1.getPixel(2, 2));
        // not a subscriber: the face paywall covers it
        Fragment paywall = baby.getSupportFragmentManager().findFragmentByTag("sub");
        // Visible rather than merely added, which shows the paywall fragment tagged "sub" actually
        // covers the result.
        assertTrue(paywall instanceof FaceDetectorSubFragment && paywall.isVisible());
    }

    @Test
    public void eachFailureShowsItsDialog() {
        Bitmap mother = photo(Color.RED, Color.GREEN);
        FaceDetectManager.getInstance().detectFaces(mother, 6);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the merge reports no network; the saved info is put back right
        // after, so the later cases reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertDialog(mother, "white", R.string.face_error_no_network, R.string.tv_cancel);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // An ethnicity outside the offered ones gets the unavailable-picture text, and its left
        // button is not checked (0).
        assertDialog(mother, "martian", R.string.face_error_unavailable_picture, 0);
        // no face where the detector put it
        assertDialog(photo(Color.RED, Color.RED), "white", R.string.face_error_unavailable_retry, R.string.tv_cancel);
        // With every permit drained the server has no free slot, so the request is refused and the
        // limit text is shown.
        server.slots.drainPermits();
        assertDialog(mother, "white", R.string.face_error_limit_request, R.string.tv_cancel);
        // Swapping the "mergeface" path segment sends requests to a path the server does not
        // serve; this gives the same retry text as the face-less photo, but its left button is
        // face_change_cancel.
        FaceMerger.mergeUrl = server.url().replace("mergeface", "gone");
        assertDialog(mother, "white", R.string.face_error_unavailable_retry, R.string.face_change_cancel);
    }

    @Test
    public void subscriberSavesTheBaby() {
        Bitmap mother = photo(Color.RED, Color.GREEN);
        FaceDetectManager.getInstance().detectFaces(mother, 6);
        // VipManager is a singleton that outlives this test, so the finally block resets the flag;
        // otherwise other tests would lose their paywall.
        VipManager.getInstance().onBooleanResult("vip", true);
        try {
            BabyPredictionResultActivity baby = Robolectric.buildActivity(BabyPredictionResultActivity.class, babyIntent(mother, "black")).setup().get();
            shadowOf(getMainLooper()).idle();
            // No paywall fragment is added for a subscriber.
            assertNull(baby.getSupportFragmentManager().findFragmentByTag("sub"));
            baby.findViewById(R.id.img_save).performClick();
            shadowOf(getMainLooper()).idle();
        } finally {
            VipManager.getInstance().onBooleanResult("vip", false);
        }
        // The query below needs READ_EXTERNAL_STORAGE granted to the application.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Exactly one image row means the save inserted one entry; its DATA column gives the file
        // path, which is decoded to check the saved width.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        File saved = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        assertEquals(96, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void oneMergerMakesTheBabyAfterAnEffect() {
        Bitmap face = photo(Color.RED, Color.GREEN);
        FaceDetectManager.getInstance().detectFaces(face, 6);
        // The rectangle the detector just found is passed explicitly to both merges.
        Rect rect = FaceDetectManager.getInstance().getFaceRect();
        final List<String> results = new ArrayList<>();
        FaceMerger merger = new FaceMerger("one");
        merger.setListener(new FaceMerger.MergeCallback() {
            @Override public void onUnlockRequested() {}
            // Successes record the effect name, and failures record the name with the error code,
            // so a failure would break the list comparison.
            @Override public void onSuccess(Bitmap bitmap, int timeUsed, String effect) { results.add(effect); }
            @Override public void onFailure(int errorCode, String message, String effect) { results.add(effect + " failed " + errorCode); }
        });
        merger.mergeEffect("one", "age_60_year_old", "female", "white", face, rect, true);
        // Idling delivers the first callback before the second request starts, which fixes the
        // order of the list.
        shadowOf(getMainLooper()).idle();
        merger.mergeBabyPrediction("one", "male", "white", face, rect);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("age_60_year_old", "baby_prediction"), results);
    }

    @Test
    public void agingMergesTheFaceAndOriginShowsIt() {
        Bitmap face = photo(Color.RED, Color.GREEN);
        // what the camera does with a face captured for aging
        FaceDetectManager.getInstance().detectFaces(face, 2);
        ChooseRaceActivity.setFaceBitmap(face);
        ChooseRaceActivity.launch(app, 2, 1);
        ChooseRaceActivity choose = Robolectric.buildActivity(ChooseRaceActivity.class,
                shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();
        // the face cards shrink and the grids show
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Picks the second gender and the first ethnicity, then confirms, which opens
        // GrowUpActivity.
        pick(choose, R.id.choose_eth_gender_rv, 1);
        pick(choose, R.id.choose_eth_rv, 0);
        choose.findViewById(R.id.choose_eth_confirm_btn).performClick();
        GrowUpActivity grow = Robolectric.buildActivity(GrowUpActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        // age_60 first: the user's picture stays, the old face is blended into the face the detector found
        Bitmap result = grow.getResultBitmap(), old = asset("ff/t/age_60.png");
        // Unlike the baby result, which takes the template's size, the aged result keeps the
        // photo's width.
        assertEquals(face.getWidth(), result.getWidth());
        // (60, 73) is in the photo's green patch (x 30 to 89, y 40 to 99) and below the eye rows
        // 56 to 61, so it should be the mean of green and the aging template's face pixel. (2, 2)
        // is outside the patch and stays red.
        assertColor(mix(Color.GREEN, old.getPixel(48, 50)), result.getPixel(60, 73));
        assertColor(Color.RED, result.getPixel(2, 2));

        // Row 0 of the age bar shows the original: the image view holds the very input bitmap
        // (same instance), and no result bitmap is kept.
        pick(grow.findViewById(R.id.bar_age), R.id.face_age_rv, 0);
        ImageView shown = grow.findViewById(R.id.img_result);
        assertSame(face, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertNull(grow.getResultBitmap());
        // the other tabs ask com.utils.sdk.NetworkUtils, whose hidden names answer "offline"
        pick(grow.findViewById(R.id.grow_bar), R.id.grow_bar_rv, 1);
        assertEquals(grow.getString(R.string.face_error_no_network_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRaceScreenRecreatedForAConfigurationChangeKeepsTheFace() {
        ChooseRaceActivity.setFaceBitmap(photo(Color.RED, Color.GREEN));
        ChooseRaceActivity.launch(app, 2, 1);
        ActivityController<ChooseRaceActivity> choose = Robolectric.buildActivity(ChooseRaceActivity.class,
                shadowOf((android.app.Application) app).getNextStartedActivity()).setup().recreate();
        assertFalse(choose.get().isFinishing());
        // Takes the recreated activity through pause, stop and destroy.
        choose.pause().stop().destroy();
    }

    /**
     * Sets up a result screen and idles so the merge's failure reaches the main thread. It then
     * checks that the latest dialog's description starts with the expected text, so the shown text
     * may carry more after it, and, unless leftButton is 0, the left button's label.
     */
    private void assertDialog(Bitmap mother, String ethnicity, int text, int leftButton) {
        Robolectric.buildActivity(BabyPredictionResultActivity.class, babyIntent(mother, ethnicity)).setup();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(R.id.dialog_desc);
        assertTrue(desc.getText().toString().startsWith(app.getString(text)));
        if (leftButton != 0) assertEquals(app.getString(leftButton), ((TextView) dialog.findViewById(R.id.dialog_btn_left)).getText().toString());
        dialog.dismiss();
    }

    private Intent babyIntent(Bitmap mother, String ethnicity) {
        // The same photo serves as both parents; the MergeBean, always male, carries only the
        // ethnicity under test and goes under the "key_merge" extra.
        BabyPredictionResultActivity.setBitmaps(mother, mother);
        MergeBean bean = new MergeBean();
        bean.setGender("male");
        bean.setEthnicity(ethnicity);
        return new Intent(app, BabyPredictionResultActivity.class).putExtra("key_merge", bean);
    }

    /** Taps a row of the list (after a layout pass). */
    private static void pick(android.view.View root, int listId, int position) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = root.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // idle before; the idle after lets work posted by the click run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void pick(Activity activity, int listId, int position) {
        // Looks the list up from the activity's decor view.
        pick(activity.getWindow().getDecorView(), listId, position);
    }

    /** One colour with a face-coloured patch (with eyes) around the middle, where the detector finds the face. */
    private static Bitmap photo(int color, int face) {
        // A 120x120 canvas; the face patch fills x 30 to 89 and y 40 to 99, a 60-pixel square
        // about the middle.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int y = 40; y < 100; y++) {
            for (int x = 30; x < 90; x++) {
                // The eyes are two 6x6 black squares in rows 56 to 61, at columns 46 to 51 and 68
                // to 73. They are drawn only when the face colour differs from the background, so
                // photo(RED, RED) is plain red with nothing where the detector put the face.
                boolean eye = face != color && y >= 56 && y < 62 && (x >= 46 && x < 52 || x >= 68 && x < 74);
                bitmap.setPixel(x, y, eye ? Color.BLACK : face);
            }
        }
        bitmap.setPixel(0, 119, Color.WHITE);
        return bitmap;
    }

    private Bitmap asset(String path) {
        try {
            // Any failure to open the asset fails the test as an AssertionError.
            return BitmapFactory.decodeStream(app.getAssets().open(path));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int mix(int a, int b) {
        // Per-channel integer mean, always opaque; for example, red ff0000 and green 00ff00 give
        // 7f7f00.
        return Color.rgb((Color.red(a) + Color.red(b)) / 2, (Color.green(a) + Color.green(b)) / 2, (Color.blue(a) + Color.blue(b)) / 2);
    }

    /** Equal up to what JPEG's compression of the photos changes. */
    private static void assertColor(int expected, int actual) {
        // Sums the absolute channel differences and passes below 24; for example, expected 7fff7f
        // against actual 80fc80 differs by 1 + 3 + 1 = 5.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 24);
    }
}
