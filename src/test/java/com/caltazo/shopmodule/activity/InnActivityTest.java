/*
 * Drives the store screen through its three ways in: from home, from the camera editor and from
 * the frame editor. Each test clears SDK storage and, through reflection, ShopDataManager's
 * private cachedData, so the singleton holds no catalogue from another test. The store's static
 * start methods send their intent through the application, and the test takes it from the
 * application's shadow. PackageServer.runUntil then waits for the tab strip to fill. A download
 * button is clicked once to download and, when its state reaches 2, again to apply. The tests then
 * check where applying leads.
 */
package com.caltazo.shopmodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SdkManager;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.shopmodule.CatalogueServer;
import com.caltazo.shopmodule.PackageServer;
import com.caltazo.shopmodule.ShopDataManager;
import com.caltazo.shopmodule.view.StoreDownloadButton;
import com.caltazo.shopmodule.view.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import faceart.photo.editor.pro.face.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InnActivityTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance(app).getStorage().clear();
        // cachedData is private, so reflection is the only way to clear it here. Left set, the
        // retry test would find the tabs already filled.
        Field cached = ShopDataManager.class.getDeclaredField("cachedData");
        cached.setAccessible(true);
        cached.set(ShopDataManager.getInstance(), null);
        server = new CatalogueServer().use();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * start() is given the application as its context, so the intent is recorded on the
     * application's shadow, not on an activity's.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static InnActivity openStore(final int tabs) {
        InnActivity store = open(InnActivity.class, nextStarted());
        // The indicator's first child holds one view per tab, so its child count is the number of
        // tabs shown so far.
        final ViewGroup strip = (ViewGroup) ((TabPageIndicator) store.findViewById(R.id.page_indicator)).getChildAt(0);
        PackageServer.runUntil(() -> strip.getChildCount() == tabs);
        return store;
    }

    /** The row (title plus button) of the catalogue entry with this title. */
    private static View row(View view, String title) {
        // Depth-first search: the match is a TextView with the title id and exactly this text. Its
        // grandparent is returned as the row, so the search depends on the title sitting two
        // levels below the row.
        if (view instanceof TextView && view.getId() == R.id.title && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent().getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void downloadAndApply(final StoreDownloadButton button) {
        button.performClick();
        // The first click starts the download. The second click is made only once the state is 2,
        // when it applies the package.
        PackageServer.runUntil(() -> button.getState() == 2);
        button.performClick();
    }

    @Test
    public void fromHomeTheCachedCatalogueIsListedAndADownloadedStickerGoesToTheGallery() throws Exception {
        server.cacheCatalogue();
        InnActivity.start(RuntimeEnvironment.getApplication(), InnActivity.EnterStoreType.HOME, 0);
        InnActivity store = openStore(3);
        ViewGroup strip = (ViewGroup) ((TabPageIndicator) store.findViewById(R.id.page_indicator)).getChildAt(0);
        assertEquals("Stickers", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Templates", ((TextView) strip.getChildAt(2)).getText().toString());
        // The catalogue was listed from the cache, without a request.
        assertEquals(0, server.requests.get());

        downloadAndApply((StoreDownloadButton) row(store.getWindow().getDecorView(), "Sticker").findViewById(R.id.download_btn));
        Intent route = Shadows.shadowOf(store).getNextStartedActivity();
        // Applying a sticker from home starts an ACTION_VIEW intent whose data ends with
        // "res=t.sticker".
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().endsWith("res=t.sticker"));
    }

    @Test
    public void fromTheCameraAFilterAppliedInTheStoreGoesBack() throws Exception {
        server.cacheCatalogue();
        InnActivity.start(RuntimeEnvironment.getApplication(), InnActivity.EnterStoreType.EDIT, 2);
        InnActivity store = openStore(3);
        downloadAndApply((StoreDownloadButton) row(store.getWindow().getDecorView(), "Filter").findViewById(R.id.download_btn));
        // Entered from the camera, applying a filter finishes the store so the user goes back.
        assertTrue(store.isFinishing());
    }

    @Test
    public void fromTheFrameEditorATemplateAppliedInItsDetailScreenClosesBoth() throws Exception {
        server.cacheCatalogue();
        ArrayList<MediaBean> pictures = new ArrayList<>();
        pictures.add(new MediaBean());
        InnActivity.startWithMedia(RuntimeEnvironment.getApplication(), InnActivity.EnterStoreType.EDIT_FROM_TEMPLATE, 3, pictures);
        InnActivity store = openStore(3);
        // Clicking the template's banner opens its detail screen. The intent is taken from the
        // store's shadow because the store started it.
        row(store.getWindow().getDecorView(), "Template").findViewById(R.id.banner).performClick();
        Activity detail = open(TemplateParticularsActivity.class, Shadows.shadowOf(store).getNextStartedActivity());
        downloadAndApply((StoreDownloadButton) detail.findViewById(R.id.download_btn));
        assertTrue(detail.isFinishing());
        assertTrue(store.isFinishing());
    }

    @Test
    public void aFailedCatalogueIsRetried() throws Exception {
        InnActivity.start(RuntimeEnvironment.getApplication(), InnActivity.EnterStoreType.HOME, 0);
        InnActivity store = open(InnActivity.class, nextStarted());
        View tips = store.findViewById(R.id.empty_tips_view);
        assertEquals(View.INVISIBLE, tips.getVisibility());
        // the request reports a failure (this build's own request stops before it is sent)
        ShopDataManager.getInstance().onError(1, "timeout");
        PackageServer.runUntil(() -> tips.getVisibility() == View.VISIBLE);

        ConnectivityManager network = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, a retry only shows the loading-message toast.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        store.findViewById(R.id.try_again_view).performClick();
        assertEquals(store.getString(R.string.store_loading_msg_2), ShadowToast.getTextOfLatestToast());

        // With the network restored and a catalogue cached, a retry hides the tips at once. The
        // tabs then fill to three and the empty-content view is gone.
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        server.cacheCatalogue();
        store.findViewById(R.id.try_again_view).performClick();
        assertEquals(View.INVISIBLE, tips.getVisibility());
        final ViewGroup strip = (ViewGroup) ((TabPageIndicator) store.findViewById(R.id.page_indicator)).getChildAt(0);
        PackageServer.runUntil(() -> strip.getChildCount() == 3);
        assertEquals(View.GONE, store.findViewById(R.id.empty_content_view).getVisibility());
    }
}
