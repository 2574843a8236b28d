/*
 * Checks the single-photo preview screen from start to finish. A small JPEG is saved into the
 * media store the way the camera saves it, and is read back as a MediaBean. The preview is then
 * launched through its static start helper from a plain host activity. Edit must open the editor
 * with that same bean, and delete must remove both the file and its store row and then close the
 * screen.
 */
package com.caltazo.alter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.galleries.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.CameraUtils;
import unnamed.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class PictureYulanActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void previewEditsAndDeletesThePhoto() throws Exception {
        // A shot saved as the camera saves it: the file, then its row in the media store.
        MediaStoreProvider.register(null);
        // Granted before the store is queried, so the query below runs with the read permission a
        // device would require.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = folder.newFile("shot.jpg");
        // An 8x8 RGB image is enough for a real, decodable JPEG, and its size matches the 8, 8
        // later given to insertImage.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The returned uri is kept so the query can be checked to find this very row and not some
        // other one.
        Uri uri = CameraUtils.insertImage(RuntimeEnvironment.getApplication(), photo, "image/jpeg", 1000, null, 0, 8, 8);
        // The store holds only this row, so the first bean is the photo just inserted.
        MediaBean bean = MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null).get(0);
        assertEquals(uri, bean.mediaUri);

        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        PictureYulanActivity.start(camera, bean, false);
        // The intent that start() queued on the host is the one used to build the preview, so the
        // preview gets exactly the extras a real launch carries.
        Activity preview = Robolectric.buildActivity(PictureYulanActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.preview_edit).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(PictureAlertActivity.class.getName(), editor.getComponent().getClassName());
        // The editor must receive the very bean the preview was opened with, under the
        // "media_bean" key.
        assertEquals(bean, editor.getParcelableExtra("media_bean"));

        preview.findViewById(R.id.preview_delete).performClick();
        assertFalse(photo.exists());
        // With its only row gone, queryImages returns null rather than an empty list.
        assertNull(MediaUtils.queryImages(RuntimeEnvironment.getApplication(), null));
        assertTrue(preview.isFinishing());
    }
}
