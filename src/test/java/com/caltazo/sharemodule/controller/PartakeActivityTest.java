package com.caltazo.sharemodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltazo.alter.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import faceart.photo.editor.pro.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PartakeActivityTest {
    private static final ComponentName TARGET = new ComponentName("com.example.photos", "com.example.photos.ShareActivity");

    private static PartakeActivity open(MediaBean bean) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        PartakeActivity.Companion.start(editor, bean, 1, IntentFrom.NORMAL, false);
        return Robolectric.buildActivity(PartakeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    private static MediaBean picture() {
        MediaBean bean = new MediaBean();
        bean.mediaUri = Uri.parse("file:///sdcard/Pictures/saved.jpg");
        return bean;
    }

    @Test
    public void listsTheRegisteredAppAndSendsTheImageToIt() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(TARGET);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(TARGET, filter);
        MediaBean bean = picture();
        PartakeActivity share = open(bean);

        RecyclerView targets = share.findViewById(R.id.share_rv);
        assertEquals(2, targets.getAdapter().getItemCount()); // the app, then "more"
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, 400);
        targets.getChildAt(0).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TARGET, sent.getComponent());
        assertEquals(bean.mediaUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closesWhenNoAppTakesAnImage() {
        assertTrue(open(picture()).isFinishing());
    }
}
