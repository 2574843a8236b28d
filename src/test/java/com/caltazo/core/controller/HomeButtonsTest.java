/*
 * Presses every home-screen entry on both home activities and checks which screen each one starts.
 * A press is followed by reading the next started intent, which removes it from the queue, so each
 * check sees only the launch of its own button. The hot list and the grid are scrolled or idled
 * first, so their view holders exist before they are clicked.
 */
package com.caltazo.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.facefuse.controller.ParentCollectionActivity;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.install.SettingUpActivity;
import com.caltazo.shopmodule.activity.InnActivity;
import com.caltazo.subs.page.SubsMainActivity;
import com.caltazo.trail.controller.TrialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceart.photo.editor.pro.face.camera.R;

/** Each home button opens its screen (CoreActivity.openFunc's routes and the hot list's). */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    private static Intent press(Activity home, int id) {
        home.findViewById(id).performClick();
        // Reading the next started intent also removes it, so a later press cannot see an earlier
        // launch.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void newHomeButtonsAndHotCards() {
        Activity home = Robolectric.buildActivity(CoreNewActivity.class).setup().get();
        assertOpens(CameraYulanActivity.class, press(home, R.id.main_bottom_center_btn));
        assertOpens(GalleriesActivity.class, press(home, R.id.main_bottom_edit_btn));
        Intent store = press(home, R.id.main_bottom_store_btn);
        assertOpens(InnActivity.class, store);
        // The store is told it was entered from the home, as the ordinal of EnterStoreType.HOME.
        assertEquals(InnActivity.EnterStoreType.HOME.ordinal(), store.getIntExtra("EnterStoreType", -1));
        assertOpens(SettingUpActivity.class, press(home, R.id.home_settings_btn));

        // Hot cards in the default order: trial, age, baby, art, gender, exotic, expression.
        RecyclerView hot = home.findViewById(R.id.rv_main_face_fun);
        // Face modes for each hot card in list order; the zeros stand at the non-camera cards and
        // are never read.
        int[] faceModes = {0, 2, 0, 0, 4, 1, 3};
        Class<?>[] screens = {SubsMainActivity.class, CameraYulanActivity.class, ParentCollectionActivity.class,
                GalleriesActivity.class, CameraYulanActivity.class, CameraYulanActivity.class, CameraYulanActivity.class};
        // Goes from the last card down, so the trial card, after which the home is finishing, is
        // clicked last.
        for (int i = screens.length - 1; i >= 0; i--) {
            hot.scrollToPosition(i);
            // Lets the list lay out the card that was just scrolled to, so its view holder is not
            // null.
            shadowOf(Looper.getMainLooper()).idle();
            hot.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertOpens(screens[i], started);
            if (screens[i] == CameraYulanActivity.class) {
                assertEquals(faceModes[i], started.getIntExtra("KEY_FACE_MODE", -1));
            }
        }
        // Not VIP: the trial card opened the subscription page and closed the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void oldHomeButtonsAndGrid() {
        Activity home = Robolectric.buildActivity(CoreActivity.class).setup().get();
        assertOpens(GalleriesActivity.class, press(home, R.id.home_banner_art));
        assertOpens(TrialActivity.class, press(home, R.id.home_banner_video));
        assertOpens(CameraYulanActivity.class, press(home, R.id.home_btn_camera));
        assertOpens(GalleriesActivity.class, press(home, R.id.home_btn_edit));
        // The template button's intent carries tab 3 under "EnterTabType".
        assertEquals(3, press(home, R.id.home_btn_template).getIntExtra("EnterTabType", -1));
        assertOpens(InnActivity.class, press(home, R.id.home_btn_store));
        assertOpens(SettingUpActivity.class, press(home, R.id.home_settings_btn));

        // The grid's filter card opens the gallery through its router url, for the editor's filter bar.
        RecyclerView grid = home.findViewById(R.id.main_func_rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 of the grid is the filter card.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleriesActivity.class.getName(),
                home.getPackageManager().resolveActivity(filter, 0).activityInfo.name);
        // The url's func parameter holds the filter bar's id as a decimal string, so the editor
        // can open on that bar.
        assertEquals(String.valueOf(R.id.filter_bar), filter.getData().getQueryParameter("func"));

        assertOpens(SubsMainActivity.class, press(home, R.id.home_subs_btn));
    }
}
