package com.caltazo.shopmodule.activity;

import android.app.Activity;
import android.content.Intent;

import com.caltazo.shopmodule.CatalogueServer;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.StickerItemBean;
import com.caltazo.shopmodule.view.StoreDownloadButton;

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

import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.ResInfo;
import unnamed.TreeNodeParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActivityTest {
    private final List<ResInfo> applied = new ArrayList<>();
    private CatalogueServer server;

    @Subscribe
    public void onEvent(ResInfo info) {
        applied.add(info);
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogueServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void aStickerIsDownloadedAndAppliedFromItsDetailScreen() {
        List<CategoryGroupBean> tabs = new ArrayList<>();
        ShopDataParser.parseCategories(tabs, TreeNodeParser.parse(server.catalogue()));
        StickerParticularsActivity.start(RuntimeEnvironment.getApplication(), (StickerItemBean) tabs.get(0).items.get(0).items.get(0), false, "shop_Stickers");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(StickerParticularsActivity.class, intent).setup().get();
        StoreDownloadButton button = activity.findViewById(R.id.download_btn);
        assertEquals(0, button.getState());

        button.performClick();
        PackageServer.runUntil(() -> button.getState() == 2);
        assertTrue(LocalResManager.getInstance().exists(LocalResManager.ResType.STICKER, "t.sticker"));
        button.performClick();
        assertEquals(1, applied.size());
        assertEquals(1, applied.get(0).resourceId);
        assertEquals("t.sticker", applied.get(0).resName);
    }
}
