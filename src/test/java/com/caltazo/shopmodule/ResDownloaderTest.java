/*
 * Tests resource packages fetched from a local PackageServer. ResDownloader stores each one at a
 * path built from its type and the MD5 of its URL, and LocalResManager installs and reads it.
 * Results reach the test two ways: as OnStoreResEvent on the EventBus and as calls on a
 * DownloadListener. Both are registered in setUp and removed in tearDown, because the bus and the
 * downloader are shared singletons. download() waits for the listener's first call before
 * returning the local path.
 */
package com.caltazo.shopmodule;

import com.caltazo.dbmodule.Sticker;
import com.meltador.appliances.Md5Utils;
import com.velsania.download.DownloadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DownloadMessageDao;
import unnamed.DownloadTaskInfo;
import unnamed.StickerFilterLoader;
import unnamed.TemplateInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResDownloaderTest {

    /**
     * CopyOnWriteArrayList because events and listener calls can arrive on download threads while
     * the test thread reads the lists.
     */
    private final List<OnStoreResEvent> events = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Records only each outcome, as "success" or "error <code>", so a test can compare the whole
     * sequence as a string.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadTaskInfo info) {
            calls.add("success");
        }

        @Override
        public void onDownloadError(DownloadTaskInfo info, int errorCode, String message) {
            calls.add("error " + errorCode);
        }
    };
    private PackageServer server;

    @Subscribe
    public void onEvent(OnStoreResEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
        ResDownloader.getInstance().addListener(listener);
        server = new PackageServer();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ResDownloader.getInstance().removeListener(listener);
        server.stop();
    }

    private String download(LocalResManager.ResType type, String url) {
        ResDownloader.getInstance().download(type, url, null, null);
        // Waits for the first listener call of either kind. A transfer that succeeds can still be
        // refused when installed, as aBadFileIsRefusedAndDeleted shows.
        PackageServer.runUntil(() -> !calls.isEmpty());
        return ResDownloader.getLocalPath(type, url);
    }

    @Test
    public void eachPackageTypeIsDownloadedInstalledAndRead() throws Exception {
        // Downloads one package of every type and maps each type to its URL.
        Map<LocalResManager.ResType, String> urls = PackageServer.preload();
        LocalResManager manager = LocalResManager.getInstance();
        for (LocalResManager.ResType type : urls.keySet()) {
            String name = type.name().toLowerCase(Locale.US);
            String path = ResDownloader.getLocalPath(type, urls.get(type));
            // For the sticker type, for example, the path must end in "/.sticker/" followed by the
            // MD5 of its URL, and the file must exist. The package must be known as "t.sticker".
            assertTrue(path, path.endsWith("/." + name + "/" + Md5Utils.md5(urls.get(type))) && new File(path).isFile());
            assertTrue(name, manager.exists(type, "t." + name));
        }
        Sticker sticker = manager.getSticker("t.sticker");
        assertEquals(ResDownloader.getLocalPath(LocalResManager.ResType.STICKER, urls.get(LocalResManager.ResType.STICKER)), sticker.getPath());
        // Only one sticker package is installed, so exactly one sticker is listed.
        assertEquals(1, manager.getStickers().size());
        assertEquals("sticker", sticker.getResolver().getTitle());
        assertEquals(1, sticker.getResolver().getIndexes().size());
        assertEquals(40, sticker.getResolver().getLimit());
        assertEquals("PlainFilter", manager.getFilter("t.filter").getFile().loadResources().get(0).getClass().getSimpleName());
        TemplateInfo template = manager.getTemplates().get(0).getResolver();
        assertEquals(1, template.getScale());
        assertEquals(9, template.getColumnWidths().length);
        assertTrue(template.loadAppInfo() > 0);
        StickerFilterLoader loader = (StickerFilterLoader) manager.getDynamicSticker("t.dynamic_sticker").getLoader();
        assertTrue(loader.isValid());
        // the task's record, kept through DownloadProvider
        DownloadTaskInfo record = new DownloadMessageDao(RuntimeEnvironment.getApplication()).findByTaskId(Md5Utils.md5(urls.get(LocalResManager.ResType.STICKER)));
        assertFalse(record.isLoading());
        assertEquals(new File(sticker.getPath()).length(), record.getFileSize());
    }

    @Test
    public void deletingAPackageRemovesItsRow() throws Exception {
        download(LocalResManager.ResType.STICKER, server.putPackage(LocalResManager.ResType.STICKER));
        LocalResManager manager = LocalResManager.getInstance();
        // Deleting must return true, drop the lookup, and post DELETE as the most recent event.
        assertTrue(manager.deleteSticker(manager.getSticker("t.sticker")));
        assertNull(manager.getSticker("t.sticker"));
        assertEquals(OnStoreResEvent.EventType.DELETE, events.get(events.size() - 1).getType());
    }

    @Test
    public void aBadFileIsRefusedAndDeleted() {
        // The transfer itself succeeds, so the listener sees only success. Installing then fails,
        // which posts FAILED, deletes the file and installs nothing.
        String path = download(LocalResManager.ResType.STICKER, server.put("/res/bad.apk", "not a package".getBytes(StandardCharsets.UTF_8)));
        assertEquals("[success]", calls.toString());
        assertEquals(OnStoreResEvent.EventType.FAILED, events.get(0).getType());
        assertFalse(new File(path).exists());
        assertTrue(LocalResManager.getInstance().getStickers().isEmpty());
    }

    @Test
    public void aMissingFileReportsConnectionError() {
        // Replacing "other" with "none" in the URL points at a path the server does not serve. The
        // listener gets error 103 and no file or filter is left.
        String path = download(LocalResManager.ResType.FILTER, server.put("/res/other.apk", new byte[1]).replace("other", "none"));
        assertEquals("[error 103]", calls.toString());
        assertFalse(new File(path).exists());
        assertTrue(LocalResManager.getInstance().getFilters().isEmpty());
    }
}
