/*
 * Checks the share screen that opens after a picture is saved. It is started as an editor would
 * start it, and its target list depends on what ShareTargets.register makes known. One test clicks
 * the first listed app and checks the ACTION_SEND intent that results. The other registers nothing
 * and expects the screen to finish at once.
 */
package com.caltazo.sharemodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.sharemodule.ShareTargets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import faceart.photo.editor.pro.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PartakeActivityTest {

    private static PartakeActivity open(MediaBean bean) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        PartakeActivity.Companion.start(editor, bean, 1, IntentFrom.NORMAL, false);
        return Robolectric.buildActivity(PartakeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    private static MediaBean picture() {
        // Only mediaUri is set, and that URI is what the send intent must carry as its stream.
        MediaBean bean = new MediaBean();
        bean.mediaUri = Uri.parse("file:///sdcard/Pictures/saved.jpg");
        return bean;
    }

    @Test
    public void listsTheAppsThatTakeImagesAndSendsTheImageToTheChosenOne() {
        ShareTargets.register();
        MediaBean bean = picture();
        PartakeActivity share = open(bean);

        RecyclerView targets = share.findViewById(R.id.share_rv);
        // As many items as apps take the image, the last slot being "more".
        assertEquals(2, targets.getAdapter().getItemCount());
        // Measuring and laying out by hand, 1080 wide and at most 400 tall, gives the RecyclerView
        // child views; without it getChildAt(0) would have nothing to return.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, 400);
        targets.getChildAt(0).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first item is one of the two apps (the other is reached through "more").
        assertTrue(Arrays.asList(ShareTargets.PHOTOS, ShareTargets.MESSAGES).contains(sent.getComponent()));
        assertEquals(bean.mediaUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closesWhenNoAppTakesAnImage() {
        // ShareTargets.register is not called here, so no app takes the image.
        assertTrue(open(picture()).isFinishing());
    }
}
