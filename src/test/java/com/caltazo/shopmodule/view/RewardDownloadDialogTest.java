/*
 * Tests StoreDownloadButton inside a RewardDownloadDialog and on its own. Each test starts a
 * PackageServer, puts a package of a given ResType into it and gets back the URL the button
 * downloads from. A first click downloads until the button reaches state 2, and a second click
 * posts a ResInfo on EventBus. The second test checks that binding the same button to another
 * resource resets its state.
 */
package com.caltazo.shopmodule.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.ResInfo;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardDownloadDialogTest {
    private final List<ResInfo> applied = new ArrayList<>();

    @Subscribe
    public void onEvent(ResInfo info) {
        applied.add(info);
    }

    @Test
    public void theTemplateBarsDialogDownloadsAndAppliesATemplate() throws Exception {
        PackageServer server = new PackageServer();
        // The returned URL is what the button fetches; the package name and id are given
        // separately to setDownloadInfo.
        String url = server.putPackage(LocalResManager.ResType.TEMPLATE);
        // A plain activity is enough to host the dialog, which build receives as its context.
        Activity bar = Robolectric.buildActivity(Activity.class).setup().get();
        // as the frame editor's template bar builds it for a template not yet downloaded
        RewardDownloadDialog dialog = new RewardDownloadDialog.Builder().setTips("Edit").setRewardMode(true)
                .setApplyStr("Use").setDownloadInfo(LocalResManager.ResType.TEMPLATE, url, "t.template", 1).build(bar, 3, 2);
        // The view checks below read the dialog's views after show.
        dialog.show();
        // the rate lock is off in this build's config, so the download button is offered at once
        assertEquals(View.GONE, dialog.findViewById(R.id.unlock_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_layout).getVisibility());
        assertEquals("Edit", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());

        StoreDownloadButton button = dialog.findViewById(R.id.download_btn);
        button.performClick();
        // The download does not finish within the click, so runUntil keeps going until the button
        // reaches state 2.
        PackageServer.runUntil(() -> button.getState() == 2);
        // Registered only for the applying click, so any event from the download phase is not
        // counted.
        EventBus.getDefault().register(this);
        button.performClick();
        EventBus.getDefault().unregister(this);
        server.stop();
        // The applied event carries the name given to setDownloadInfo and resourceId 2, while the
        // sticker tests expect 1.
        assertEquals(2, applied.get(0).resourceId);
        assertEquals("t.template", applied.get(0).resName);
    }

    @Test
    public void aButtonReboundFromADownloadedStickerToAMissingFilterOffersTheDownload() throws Exception {
        PackageServer server = new PackageServer();
        String sticker = server.putPackage(LocalResManager.ResType.STICKER);
        String filter = server.putPackage(LocalResManager.ResType.FILTER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreDownloadButton button = new StoreDownloadButton(activity);
        activity.setContentView(button);
        // Binding the button to a resource also sets its state; a new sticker starts at 0, and the
        // first click downloads it.
        button.bindResource(LocalResManager.ResType.STICKER, sticker, "t.sticker", 1);
        button.performClick();
        PackageServer.runUntil(() -> button.getState() == 2);
        assertEquals(2, button.getState());
        // the row is recycled for a filter that is not downloaded
        button.bindResource(LocalResManager.ResType.FILTER, filter, "t.filter", 1);
        // The server is stopped before the check because rebinding needs no download to decide the
        // state.
        server.stop();
        // State 0 means the filter is treated as not downloaded; a button that kept the sticker's
        // 2 would offer to apply a missing filter.
        assertEquals(0, button.getState());
    }
}
