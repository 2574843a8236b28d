/*
 * Robolectric tests that open the camera activity with the shadows listed in the class Config,
 * push frames through a test helper, and press on-screen buttons. They then check the preview,
 * panels, saved files, toasts and the next activity started. The shared background executor is
 * swapped for an inline one, so capture processing finishes inside each press. The camera config
 * modes are set to 0 before every test because tests read them back. open builds the activity and
 * runs the helper's idle and surface steps in a fixed order before a test touches the view.
 */
package com.caltazo.cameramodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.cameramodule.CameraHost;
import com.caltazo.cameramodule.ShadowFaceDetector;
import com.caltazo.cameramodule.ShadowMountedCamera;
import com.caltazo.cameramodule.view.AutoFocusView;
import com.caltazo.cameramodule.view.CameraView;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.shopmodule.PackageServer;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilterGroup;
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
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import faceart.photo.editor.pro.face.camera.R;
import filters.PlainFilter;
import unnamed.CameraConfig;
import unnamed.LayeredEffectFilter;

/**
 * Native graphics mode gives bitmaps and canvases real pixels, which the colour checks on captured
 * photos need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceDetector.class, ShadowMountedCamera.class})
public class CameraYulanActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    // Read when the test instance is built, before setUp replaces it, so tearDown can put it back.
    private final ExecutorService background = ThreadUtils.background;
    private ActivityController<CameraYulanActivity> controller;
    private CameraView camera;

    @Before
    public void setUp() {
        CameraHost.registerCameras();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Background work (the capture's processing) runs in step with the test.
        ThreadUtils.background = new InlineExecutorService();
        // Known starting values: one timer press then gives mode 1 and one size press gives aspect
        // 1.
        CameraConfig.setAspectMode(0);
        CameraConfig.setTimerMode(0);
        CameraConfig.setFlashMode(0);
    }

    @After
    public void tearDown() {
        ThreadUtils.background = background;
        // Runs the activity's teardown lifecycle, if a test opened one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens the camera screen with the given extras and lets its camera start. */
    private CameraView open(Intent intent) {
        // setClass keeps the caller's action and extras while pointing the intent at the activity.
        controller = Robolectric.buildActivity(CameraYulanActivity.class, intent.setClass(app, CameraYulanActivity.class)).setup();
        camera = controller.get().findViewById(R.id.camera_view);
        // The preview surfaces are created between two idles, so work queued by setup and by
        // surface creation both run before the test continues.
        CameraHost.idle(camera);
        CameraHost.createSurfaces(camera);
        CameraHost.idle(camera);
        return camera;
    }

    private Intent face(int faceMode) {
        // Tests opened with these extras press buttons in content_panel_view_face instead of
        // content_panel_view.
        return new Intent().putExtra(CameraYulanActivity.UI_CONTROL_MODE_KEY, 2).putExtra("KEY_FACE_MODE", faceMode);
    }

    /** A picture that is not one flat colour. */
    private static Bitmap scene() {
        // A 300x400 diagonal gradient from blue to yellow.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 300, 400, Color.BLUE, Color.YELLOW, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 300, 400, paint);
        return bitmap;
    }

    private void press(int panel, int button) {
        // The button is looked up inside its panel because ids such as ibtn_take_photo appear in
        // more than one panel.
        camera.findViewById(panel).findViewById(button).performClick();
        CameraHost.idle(camera);
    }

    private Intent nextStarted() {
        // Takes the next intent the activity started, or null when none is left;
        // aPictureWithoutAFaceIsRefused relies on the null.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void opensTheCameraAndShowsWhatItSees() {
        open(new Intent());
        Camera device = camera.getCameraController().getCamera();
        // After open, the back camera is open and previewing.
        assertTrue(shadowOf(device).isPreviewing());
        assertFalse(camera.getCameraController().isFrontCamera());

        CameraHost.feedFrame(camera, scene());
        // A fed frame gives the GL view a background drawable.
        assertNotNull(camera.findViewById(R.id.gl_surface_view).getBackground());
    }

    @Test
    public void withoutOpenGlEs2ThePreviewIsPlain() {
        // An empty ConfigurationInfo reports GL ES version 0, so the device appears to lack OpenGL
        // ES 2.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(new ConfigurationInfo());
        open(new Intent());
        assertTrue(shadowOf(camera.getCameraController().getCamera()).isPreviewing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.surface_view).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.gl_surface_view).getVisibility());
    }

    @Test
    public void focusRingPulsesOnceAFrameAndIsRedrawnAwayWhenFocused() {
        open(new Intent());
        AutoFocusView ring = camera.findViewById(R.id.auto_focus_view);
        // Three starts in a row, each followed by an idle.
        for (int i = 0; i < 3; i++) {
            ring.onFocusStart(100, 200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ValueAnimator pulse = ReflectionHelpers.getField(ring, "animator");
        // mUpdateListeners is the animator's private listener list; one entry means repeated
        // starts did not add listeners.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(pulse, "mUpdateListeners")).size());

        // The pulse runs for 100 ms, then the invalidated flag is cleared so only the redraw after
        // success counts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(ring).clearWasInvalidated();
        ring.onFocusSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void photoIsShownSavedWithExifAndOpenedFromTheAlbum() throws Exception {
        MediaStoreProvider.register(null);
        open(new Intent());
        CameraHost.feedFrame(camera, scene());

        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        // The shot is shown for review in camera_done_view before any save.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_done_view).getVisibility());

        press(R.id.camera_done_view, R.id.ibtn_save);
        assertEquals(View.GONE, camera.findViewById(R.id.camera_done_view).getVisibility());
        assertEquals("com.caltazo.sharemodule.controller.PartakeActivity", nextStarted().getComponent().getClassName());
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH}, null, null, null)) {
            // Exactly one row, for the saved photo.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            ExifInterface exif = new ExifInterface(row.getString(0));
            // The EXIF width in the file must match the width in its store row.
            assertEquals(row.getInt(1), exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        }

        press(R.id.content_panel_view, R.id.ibtn_album);
        Intent album = nextStarted();
        assertEquals("com.caltazo.alter.controller.PictureYulanActivity", album.getComponent().getClassName());
        // The album intent carries a media_bean extra.
        assertNotNull(album.getExtras().get("media_bean"));
    }

    @Test
    public void frontCameraPhotoIsUpright() {
        open(new Intent());
        // Switches to the front camera, then presses size once.
        press(R.id.content_panel_view, R.id.ibtn_rotate_camera);
        press(R.id.content_panel_view, R.id.ibtn_size_mode);
        // Red above, blue below.
        Bitmap scene = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 300, 200, red);
        CameraHost.feedFrame(camera, scene);

        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        ImageView shown = camera.findViewById(R.id.camera_done_view).findViewById(R.id.photo_view);
        Bitmap photo = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Samples the centre column at 10% and 90% of the height, away from the boundary at half
        // height.
        int top = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 10);
        int bottom = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 9 / 10);
        // Red must win at the top and blue at the bottom, so the photo is not upside down.
        assertTrue(Color.red(top) > Color.blue(top) && Color.blue(bottom) > Color.red(bottom));
    }

    /** The camera whose next takePicture fails, as a device's can. */
    @Implements(Camera.class)
    public static class ShadowFailingCamera extends ShadowMountedCamera {
        /**
         * Static because Robolectric creates the shadow itself. The test sets it before the press
         * and takePicture clears it, so only one call throws.
         */
        static boolean fail;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (fail) {
                // Cleared before throwing, so the next call takes the inherited path.
                fail = false;
                throw new RuntimeException("takePicture failed");
            }
            super.takePicture(shutter, raw, jpeg);
        }
    }

    // This Config replaces the class's shadow list, so the failing subclass takes the mounted
    // camera's place while ShadowFaceDetector stays.
    @Test
    @Config(shadows = {ShadowFaceDetector.class, ShadowFailingCamera.class})
    public void aFailedShotLetsTheNextOneBeTaken() {
        open(new Intent());
        CameraHost.feedFrame(camera, scene());
        ShadowFailingCamera.fail = true;
        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        // The failed shot shows the can't-take-photo toast.
        assertEquals(app.getString(R.string.camera_tips_cant_takephoto), ShadowToast.getTextOfLatestToast());

        // The second press must reach the review view, so the failure left the shutter usable.
        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_done_view).getVisibility());
    }

    @Test
    public void timedPhotoCountsDownThenOpensTheEditorOrIsDiscarded() {
        open(new Intent());
        press(R.id.content_panel_view, R.id.ibtn_timer);
        // One press from mode 0 gives mode 1, and the countdown then starts at "3s".
        assertEquals(1, CameraConfig.getTimerMode());

        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        TextView countdown = camera.findViewById(R.id.content_panel_view).findViewById(R.id.camera_bg_toast);
        assertEquals("3s", countdown.getText().toString());
        // Four seconds outlast the three-second countdown, and the camera idle then lets the
        // capture finish.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        CameraHost.idle(camera);
        View done = camera.findViewById(R.id.camera_done_view);
        assertEquals(View.VISIBLE, done.getVisibility());

        press(R.id.camera_done_view, R.id.ibtn_edit);
        // Edit opens the editor activity with the shot.
        assertEquals("com.caltazo.alter.controller.PictureAlertActivity", nextStarted().getComponent().getClassName());

        press(R.id.camera_done_view, R.id.ibtn_close);
        // Closing asks first; the dialog's right button confirms, and the review view hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        CameraHost.idle(camera);
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void aFaceInTheFrameIsCapturedForTheNextScreen() {
        open(face(1));
        // Before the camera reports a face in the frame, the prompt asks for one.
        CameraHost.feedFrame(camera, scene());
        TextView prompt = camera.findViewById(R.id.txt_face_mask_toast);
        assertEquals(app.getString(R.string.face_discern_for_one), prompt.getText().toString());

        // The face box is given in view pixels before being turned into camera coordinates.
        int w = camera.getWidth(), h = camera.getHeight();
        // A face over the middle of the 3:4 target box, given in the camera's -1000..1000 space.
        Rect box = new Rect(w / 5, w / 3, w * 4 / 5, w);
        Camera.Face found = new Camera.Face();
        // The camera's face space is turned a quarter from the view: face x follows view y, and
        // face y follows view x mirrored, each scaled to -1000..1000. With w 1080 and h 1920, box
        // (216, 360, 864, 1080) becomes (-625, -600, 125, 600).
        found.rect = new Rect((box.top - h / 2) * 2000 / h, (w / 2 - box.right) * 2000 / w,
                (box.bottom - h / 2) * 2000 / h, (w / 2 - box.left) * 2000 / w);
        // The detection callback is called directly with the shadow camera's device.
        camera.onFaceDetection(new Camera.Face[]{found}, camera.getCameraController().getCamera());
        CameraHost.idle(camera);
        CameraHost.feedFrame(camera, scene());
        // With a face reported, the prompt hides after the next frame.
        assertEquals(View.GONE, prompt.getVisibility());

        press(R.id.content_panel_view_face, R.id.ibtn_take_photo);
        // Three seconds of looper time let the capture and any delayed start run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = nextStarted();
        assertEquals("com.caltazo.facefuse.controller.ChooseRaceActivity", next.getComponent().getClassName());
    }

    @Test
    public void aPictureWithoutAFaceIsRefused() {
        // No face is reported and no frame is fed before the shot.
        open(face(5));
        press(R.id.content_panel_view_face, R.id.ibtn_take_photo);
        assertEquals(app.getString(R.string.face_discern_failed), ShadowToast.getTextOfLatestToast());
        // The refused shot starts no activity.
        assertNull(nextStarted());

        press(R.id.content_panel_view_face, R.id.ibtn_album_gallery);
        // The gallery button opens the gallery activity instead.
        assertEquals("com.caltazo.galleries.controller.GalleriesActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void controlsSetFlashAspectFilterBeautyAndCamera() throws Exception {
        // A filter package is installed: the filter panel lists its filter after "Original".
        PackageServer.preload();
        open(new Intent());
        Camera back = camera.getCameraController().getCamera();
        // The flash is set to "off" first, so the single press has a known start.
        Camera.Parameters parameters = back.getParameters();
        parameters.setFlashMode("off");
        back.setParameters(parameters);

        press(R.id.content_panel_view, R.id.ibtn_flash);
        // One press moves the flash from off to on.
        assertEquals("on", back.getParameters().getFlashMode());
        press(R.id.content_panel_view, R.id.ibtn_size_mode);
        assertEquals(1, CameraConfig.getAspectMode());

        press(R.id.content_panel_view, R.id.ibtn_filter);
        RecyclerView filters = camera.findViewById(R.id.rv_filter_content);
        // Position 1 is the preloaded package's filter; 0 is "Original".
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        CameraHost.idle(camera);
        press(R.id.content_panel_view, R.id.ibtn_beauty);
        press(R.id.panel_beauty_view, R.id.level_2);
        // gpuImage is private and read by reflection. Its filter must be a GPUImageFilterGroup
        // here, holding the package filter and the beauty filter together.
        GPUImage gpuImage = ReflectionHelpers.getField(camera, "gpuImage");
        boolean filter = false, beauty = false;
        for (Object each : ((GPUImageFilterGroup) gpuImage.getFilter()).getFilters()) {
            filter |= each instanceof PlainFilter;
            beauty |= each instanceof LayeredEffectFilter;
        }
        // Both flags must be set: at least one filter of each kind.
        assertTrue(filter && beauty);

        press(R.id.content_panel_view, R.id.ibtn_rotate_camera);
        assertTrue(camera.getCameraController().isFrontCamera());
        // Switching cameras releases the back camera opened earlier.
        assertTrue(shadowOf(back).isReleased());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        open(new Intent());
        press(R.id.content_panel_view, R.id.ibtn_filter);
        // The first back closes the filter panel and leaves the activity open; the second finishes
        // it.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void captureIntentGetsThePictureInItsFileAndNoStoreRow() throws Exception {
        MediaStoreProvider.register(null);
        File out = folder.newFile("shot.jpg");
        // A capture intent with an output file, the kind another app sends.
        open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        CameraHost.feedFrame(camera, scene());

        press(R.id.content_panel_view, R.id.ibtn_take_photo);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Bitmap thumbnail = shadowOf(controller.get()).getResultIntent().getParcelableExtra("data");
        // The data extra holds a thumbnail at most 128 px wide; the full picture goes to the
        // output file.
        assertTrue(thumbnail.getWidth() <= 128);
        assertTrue(out.length() > 0);
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // No store row: the picture goes only to the caller's file.
            assertEquals(0, rows.getCount());
        }
    }
}
