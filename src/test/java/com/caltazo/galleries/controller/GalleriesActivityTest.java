/*
 * Exercises the photo picker against a temporary folder registered as the media store, with a
 * plain Activity as the caller. Each entry point is checked the same way: start, startArt,
 * startForResult, the router URL, startForFaceFusion, startTemplate and the home collage card. The
 * test takes the intent the caller started, builds GalleriesActivity from it, pages to a tab, taps
 * rows and checks what the picker starts or returns. Pictures are listed newest first by
 * modification time, so rows 0, 1 and 2 are c, b and a.
 */
package com.caltazo.galleries.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.controller.PictureAlertActivity;
import com.caltazo.art.controller.ArtFilterActivity;
import com.caltazo.core.controller.CoreActivity;
import com.caltazo.galleries.MediaStoreProvider;
import com.caltazo.pasteup.activity.CollageActivity;
import com.caltazo.photoframe.activity.PhotoframeActivity;
import com.caltazo.shopmodule.PackageServer;

import unnamed.GalleryPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import faceart.photo.editor.pro.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class GalleriesActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The caller whose started intents open() reads; homeCollageCardPicksPhotosForTheCollage
     * replaces it with CoreActivity.
     */
    private Activity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted by default; readsTheStoreOnceStorageIsAllowed revokes it to test the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Pictures: Camera/a.png (oldest), Camera/b.png, Screenshots/c.png (newest). */
    private void storeWithPictures() throws IOException {
        // Modification times of 1000, 2000 and 3000 ms set the order: a is oldest, c is newest.
        picture("Camera/a.png", 1000);
        picture("Camera/b.png", 2000);
        picture("Screenshots/c.png", 3000);
        MediaStoreProvider.register(folder.getRoot());
    }

    private void picture(String name, long time) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        // An 8 by 8 PNG written through javax.imageio on the JVM, so the files need no Android
        // Bitmap.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(time);
    }

    /** Opens the gallery that the caller started. */
    private GalleriesActivity open() {
        // Takes and removes the next intent the caller started.
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<GalleriesActivity> controller = Robolectric.buildActivity(GalleriesActivity.class, started).setup();
        // Lets the picker load the store and lay out its pager.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static RecyclerView list(GalleriesActivity gallery, int tab) {
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // Selecting the page and idling makes the pager create that tab's fragment, whose view
        // holds the list.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return ((GalleryPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.gallery_rv);
    }

    private static void tap(RecyclerView list, int position) {
        // Idled first so the row's view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static MediaBean picked(Intent intent) {
        return intent.getParcelableExtra("media_bean");
    }

    @Test
    public void listsPhotosAndAlbumsAndPicksForTheEditor() throws IOException {
        storeWithPictures();
        GalleriesActivity.start(home, false);
        GalleriesActivity gallery = open();
        RecyclerView photos = list(gallery, 0);
        // All three pictures, across both folders.
        assertEquals(3, photos.getAdapter().getItemCount());
        tap(photos, 0);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PictureAlertActivity.class.getName(), editor.getComponent().getClassName());
        // Row 0 is the newest picture, c.
        assertTrue(picked(editor).filePath.endsWith("Screenshots/c.png"));

        RecyclerView albums = list(gallery, 1);
        // One album per folder: Camera and Screenshots.
        assertEquals(2, albums.getAdapter().getItemCount());
        // Lets the album rows lay out before their holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        View camera = albums.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.item_gallery_albums_name)).getText().toString());
        assertEquals("(2)", ((TextView) camera.findViewById(R.id.item_gallery_albums_count)).getText().toString());
        // Opening the Camera album and pressing back both leave the list at two rows, and back
        // does not finish the picker.
        camera.performClick();
        assertEquals(2, albums.getAdapter().getItemCount());
        gallery.onBackPressed();
        assertEquals(2, albums.getAdapter().getItemCount());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void eachStartPicksForItsScreen() throws IOException {
        storeWithPictures();
        GalleriesActivity.startArt(home);
        GalleriesActivity gallery = open();
        // Row 2 is the oldest picture, a.
        tap(list(gallery, 0), 2);
        Intent art = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ArtFilterActivity.class.getName(), art.getComponent().getClassName());
        assertTrue(picked(art).filePath.endsWith("Camera/a.png"));

        // This start returns the pick instead of starting an editor. Row 1, b, comes back with
        // both a media URI and its path.
        GalleriesActivity.startForResult(home, 1);
        gallery = open();
        tap(list(gallery, 0), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        MediaBean result = shadowOf(gallery).getResultIntent().getParcelableExtra("change_media_bean");
        assertNotNull(result.mediaUri);
        assertTrue(result.filePath.endsWith("Camera/b.png"));

        // The router url opens the gallery (manifest filter), then the editor at the named function.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(GalleriesActivity.buildRouterUrl(R.id.filter_bar, "f2")));
        assertEquals(GalleriesActivity.class.getName(),
                home.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The shadow queues this implicit start on home, so open() picks it up like the explicit
        // starts.
        home.startActivity(view);
        gallery = open();
        tap(list(gallery, 0), 0);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        // The function id and name built into the URL reach the editor as extras.
        assertEquals(R.id.filter_bar, editor.getIntExtra("edit_func", 0));
        assertEquals("f2", editor.getStringExtra("intent_type_extra"));

        // A picture without a face keeps the face gallery open.
        GalleriesActivity.startForFaceFusion(home, 2, 1);
        gallery = open();
        // The test pictures are plain 8 by 8 images, so face detection fails on row 0.
        tap(list(gallery, 0), 0);
        assertEquals(gallery.getString(R.string.face_discern_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void templatePickAsksForItsCount() throws Exception {
        storeWithPictures();
        PackageServer.preload();
        GalleriesActivity.startTemplate(home, "t.template", null);
        GalleriesActivity gallery = open();
        // The tip shows how many photos the template takes, here 1.
        assertEquals(gallery.getString(R.string.gallery_template_tips, 1),
                ((TextView) gallery.findViewById(R.id.gallery_select_tips)).getText().toString());
        View next = gallery.findViewById(R.id.gallery_select_next);
        assertFalse(next.isEnabled());
        tap(list(gallery, 0), 0);
        // The second tap adds nothing: with room for one photo, only the first tap, c, is handed
        // to the frame screen.
        tap(list(gallery, 0), 1);
        assertTrue(next.isEnabled());
        next.performClick();
        Intent frame = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoframeActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals("t.template", frame.getStringExtra("template_pkg_name"));
        ArrayList<MediaBean> photos = frame.getParcelableArrayListExtra("media_bean");
        assertEquals(1, photos.size());
        assertTrue(photos.get(0).filePath.endsWith("Screenshots/c.png"));
    }

    @Test
    public void homeCollageCardPicksPhotosForTheCollage() throws IOException {
        storeWithPictures();
        // Starts from the real home screen, whose function grid opens the picker itself.
        home = Robolectric.buildActivity(CoreActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.main_func_rv);
        // Scrolled first so row 5, the collage card, is bound before tap reads its holder.
        grid.scrollToPosition(5);
        tap(grid, 5);
        GalleriesActivity gallery = open();
        View next = gallery.findViewById(R.id.gallery_select_next);
        assertFalse(next.isEnabled());
        tap(list(gallery, 0), 0);
        // Rows 0 and 2 are c and a, and the collage receives them in tap order.
        tap(list(gallery, 0), 2);
        next.performClick();
        Intent collage = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        ArrayList<MediaBean> photos = collage.getParcelableArrayListExtra("media_bean");
        assertEquals(2, photos.size());
        assertTrue(photos.get(0).filePath.endsWith("Screenshots/c.png"));
        assertTrue(photos.get(1).filePath.endsWith("Camera/a.png"));
    }

    @Test
    public void readsTheStoreOnceStorageIsAllowed() throws IOException {
        storeWithPictures();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleriesActivity.start(home, false);
        GalleriesActivity gallery = open();
        // Without the permission the list stays empty and the picker requests the permission
        // instead.
        assertEquals(0, list(gallery, 0).getAdapter().getItemCount());
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granted on the application before the callback, so the store read that follows is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, list(gallery, 0).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsTheEmptyState() {
        // Registered, but the folder holds no pictures.
        MediaStoreProvider.register(folder.getRoot());
        GalleriesActivity.start(home, false);
        GalleriesActivity gallery = open();
        for (int tab = 0; tab < 2; tab++) {
            // The empty view sits in the same page as the list, so it is found through the list's
            // parent.
            View page = (View) list(gallery, tab).getParent();
            assertEquals(View.VISIBLE, page.findViewById(R.id.gallery_empty_view).getVisibility());
        }
    }
}
