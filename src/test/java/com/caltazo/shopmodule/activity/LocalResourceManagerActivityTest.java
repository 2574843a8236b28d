/*
 * Checks that a preloaded sticker package shows in the local resources screen, opens its detail
 * screen, applies from there and is then deleted from its row. The screen is started from the
 * application context and built from the intent it records. The test stays registered on the
 * default EventBus only around the apply click, so `applied` holds just what that click posts.
 * Deletion is checked three ways: the manager no longer finds the sticker, its file is gone from
 * disk, and the list's adapter is empty.
 */
package com.caltazo.shopmodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.view.StoreDownloadButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.ResInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalResourceManagerActivityTest {
    /**
     * Filled by onEvent only while the test is registered on EventBus; the test reads the first
     * entry.
     */
    private final List<ResInfo> applied = new ArrayList<>();

    @Subscribe
    public void onEvent(ResInfo info) {
        applied.add(info);
    }

    /**
     * Depth-first search for the TextView with id res_title whose text equals title; it returns
     * that view's parent as the row and returns null when no view matches. The instanceof check
     * sits in the loop condition, so a leaf view runs the loop zero times.
     */
    private static View row(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.res_title && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void installedPackagesAreListedAppliedFromTheirDetailAndDeleted() throws Exception {
        PackageServer.preload();
        // The file path is read before the delete, because afterwards the manager returns null for
        // this name and the path could no longer be found.
        String path = LocalResManager.getInstance().getSticker("t.sticker").getPath();
        LocalResourceManagerActivity.start(RuntimeEnvironment.getApplication(), null, true);
        // start only records its intent on the application, so the activity is built from that
        // recorded intent and gets the extras start put into it.
        Activity local = Robolectric.buildActivity(LocalResourceManagerActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View row = row(local.getWindow().getDecorView(), "sticker");

        row.performClick();
        Intent open = Shadows.shadowOf(local).getNextStartedActivity();
        assertEquals(StickerParticularsActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(StickerParticularsActivity.class, open).setup().get();
        StoreDownloadButton apply = detail.findViewById(R.id.download_btn);
        // State 2 is the state the other tests wait for after a finished download, so the
        // preloaded package counts as already downloaded and the next click applies it.
        assertEquals(2, apply.getState());
        // Registered only for this click, so only the ResInfo posted by applying ends up in
        // `applied`.
        EventBus.getDefault().register(this);
        apply.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("t.sticker", applied.get(0).resName);

        row.findViewById(R.id.delete_img).performClick();
        // The delete icon only opens a confirmation dialog; the removal happens when its right
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertNull(LocalResManager.getInstance().getSticker("t.sticker"));
        assertFalse(new File(path).exists());
        // The row's parent is the RecyclerView, and its adapter holds no items once the only
        // installed sticker is deleted.
        assertEquals(0, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
    }
}
