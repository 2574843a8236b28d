/*
 * Tests ShopDataManager's store catalogue against a local CatalogueServer that counts the requests
 * it receives. Storage is cleared before each test, so a catalogue cached by another test cannot
 * leak in. In the first test, cacheCatalogue seeds a catalogue that refresh answers from without
 * any request. In the second, with no cache, a request is built and fails while computing its
 * signature, before anything reaches the server.
 */
package com.caltazo.shopmodule;

import com.SdkManager;
import com.caltazo.shopmodule.activity.ShopDataParser;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.StickerItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.EventRequest;
import unnamed.TreeNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ShopDataManagerTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        SdkManager.getInstance(RuntimeEnvironment.getApplication()).getStorage().clear();
        server = new CatalogueServer().use();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCatalogueFetchedWithinEightHoursIsServedWithoutARequest() throws Exception {
        server.cacheCatalogue();
        // Records the fromCache flag of each success; any error fails the test.
        final List<Boolean> answers = new ArrayList<>();
        ApiRequest.ResultListener<TreeNode> listener = new ApiRequest.ResultListener<TreeNode>() {
            @Override
            public void onSuccess(TreeNode tree, boolean fromCache) {
                answers.add(fromCache);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        };
        ShopDataManager.getInstance().addListener(listener);
        ShopDataManager.getInstance().refresh();
        // refresh answers asynchronously, so the test waits for the first answer. The listener is
        // then removed from the singleton.
        PackageServer.runUntil(() -> !answers.isEmpty());
        ShopDataManager.getInstance().removeListener(listener);

        assertEquals("[true]", answers.toString());
        // The server's counter is still zero: the answer came only from the cache.
        assertEquals(0, server.requests.get());
        List<CategoryGroupBean> tabs = new ArrayList<>();
        ShopDataParser.parseCategories(tabs, ShopDataManager.getInstance().getCachedData());
        assertEquals(3, tabs.size());
        assertEquals("Templates", tabs.get(2).title);
        // The first tab's second group holds the sticker entry. Its download URL must match the
        // sticker package the server published.
        StickerItemBean sticker = (StickerItemBean) tabs.get(0).items.get(1).items.get(0);
        assertEquals("t.sticker", sticker.packageName);
        assertEquals(server.packages.get(LocalResManager.ResType.STICKER), sticker.downloadUrl);
    }

    @Test
    public void withoutACachedCatalogueTheRequestStopsAtItsSignature() {
        try {
            new EventRequest().setCount(612).run();
            fail();
        } catch (IllegalStateException e) {
            // the signature's digest algorithm is named by a hidden string
            assertTrue(e.getCause() instanceof NoSuchAlgorithmException);
        }
        assertEquals(0, server.requests.get());
        // The server does hold a catalogue naming t.template, so the zero count comes from the
        // request stopping early, not from an empty server.
        assertTrue(server.catalogue().toString().contains("t.template"));
    }
}
