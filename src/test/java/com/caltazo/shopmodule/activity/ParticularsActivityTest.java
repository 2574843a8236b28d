/*
 * Drives the sticker detail screen with a sticker taken from the catalogue that CatalogueServer
 * serves. openSticker parses that catalogue into category tabs, picks one sticker, overrides its
 * pluginVersion, starts the detail activity and returns its download button. One test downloads
 * and then applies the sticker. The other gives the sticker a higher pluginVersion and expects an
 * update dialog with nothing downloaded. setUp creates a new server and registers on EventBus
 * before each test, and tearDown undoes both afterwards.
 */
package com.caltazo.shopmodule.activity;

import android.app.Activity;
import android.content.Intent;

import com.caltazo.shopmodule.CatalogueServer;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.StickerItemBean;
import com.caltazo.shopmodule.view.StoreDownloadButton;
import com.caltazo.shopmodule.view.UpdateAppDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.ResInfo;
import unnamed.TreeNodeParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActivityTest {
    private final List<ResInfo> applied = new ArrayList<>();
    /**
     * A new instance is created in setUp and stopped in tearDown, so no test reuses another's
     * server.
     */
    private CatalogueServer server;

    @Subscribe
    public void onEvent(ResInfo info) {
        applied.add(info);
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer();
        // Registered for the whole test, so every ResInfo posted counts; the download test expects
        // exactly one, posted by the applying click.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private StoreDownloadButton openSticker(int pluginVersion) {
        List<CategoryGroupBean> tabs = new ArrayList<>();
        // parseCategories fills the empty list in place from the parsed tree.
        ShopDataParser.parseCategories(tabs, TreeNodeParser.parse(server.catalogue()));
        // A fixed path into the parsed catalogue: first tab, its second group, that group's first
        // item. The cast fails if the catalogue's layout changes.
        StickerItemBean sticker = (StickerItemBean) tabs.get(0).items.get(1).items.get(0);
        // The only field the two tests vary: 1 lets the download go ahead, while 2 makes the
        // button ask for an app update instead.
        sticker.pluginVersion = pluginVersion;
        StickerParticularsActivity.start(RuntimeEnvironment.getApplication(), sticker, false, "shop_Stickers");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // start records its intent on the application, and the activity is built from that
        // recorded intent.
        Activity activity = Robolectric.buildActivity(StickerParticularsActivity.class, intent).setup().get();
        return activity.findViewById(R.id.download_btn);
    }

    @Test
    public void aStickerIsDownloadedAndAppliedFromItsDetailScreen() {
        StoreDownloadButton button = openSticker(1);
        // 0 is the state before anything is downloaded, and a click in this state starts the
        // download.
        assertEquals(0, button.getState());

        button.performClick();
        // The download does not finish within performClick, so runUntil keeps going until the
        // button reaches state 2.
        PackageServer.runUntil(() -> button.getState() == 2);
        assertTrue(LocalResManager.getInstance().exists(LocalResManager.ResType.STICKER, "t.sticker"));
        // In state 2 a click applies the package instead of downloading it again.
        button.performClick();
        assertEquals(1, applied.size());
        // The sticker's event carries resourceId 1, while the template test in
        // RewardDownloadDialogTest expects 2.
        assertEquals(1, applied.get(0).resourceId);
        assertEquals("t.sticker", applied.get(0).resName);
    }

    @Test
    public void aPackageNewerThanTheAppAsksForAnUpdateInsteadOfDownloading() {
        StoreDownloadButton button = openSticker(2);
        button.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof UpdateAppDialog);
        // The button stays in state 0 and no sticker is stored, so the click did nothing except
        // show the dialog.
        assertEquals(0, button.getState());
        assertFalse(LocalResManager.getInstance().exists(LocalResManager.ResType.STICKER, "t.sticker"));
    }
}
