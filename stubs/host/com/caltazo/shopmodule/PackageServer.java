// Stands in for the store's download server: tests and the start command run it on 127.0.0.1.
package com.caltazo.shopmodule;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velsania.download.DownloadListener;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.DownloadTaskInfo;

/**
 * Serves the smallest valid resource package of each type at /res/<type>.apk (package t.<type>),
 * built with aapt from just the entries its reader needs, and any other bytes put under a path.
 */
public class PackageServer {

    private static final String[] ENTRIES = {
            // STICKER
            "<string-array name=\"preview_img\"><item>banner</item></string-array>"
                    + "<string-array name=\"res_arr\"><item>sticker</item></string-array>"
                    + "<dimen name=\"item_edit_size_width\">40px</dimen><dimen name=\"item_edit_size_height\">40px</dimen>"
                    + "<dimen name=\"item_show_size_width\">20px</dimen><dimen name=\"item_show_size_height\">20px</dimen>",
            // FILTER: two previews per filter class
            "<string-array name=\"preview_img\"><item>banner</item><item>icon</item></string-array>"
                    + "<string-array name=\"filter_class_name\"><item>PlainFilter</item></string-array>",
            // TEMPLATE
            "<string-array name=\"preview_img\"><item>banner</item></string-array>"
                    + "<integer name=\"template_picture_count\">1</integer>"
                    + "<integer name=\"template_width\">100</integer><integer name=\"template_height\">100</integer>"
                    + "<string-array name=\"point_data\"><item>-1,0,0,100,0,100,100,0,100</item></string-array>"
                    + "<string name=\"store_img\">banner</string><string name=\"template_img\">banner</string>",
            // DYNAMIC_STICKER (+ assets/config.json)
            "<string-array name=\"preview_img\"><item>banner</item></string-array>"
                    + "<string name=\"sticker_addition_filter_class_name\">PlainFilter</string>"};

    private static final String CONFIG = "{\"stickerList\":[{\"centerIndexList\":[0],\"offsetX\":0,\"offsetY\":0,"
            + "\"baseScale\":1,\"startIndex\":0,\"endIndex\":0,\"width\":8,\"height\":8,\"frames\":1,\"action\":0,"
            + "\"stickerName\":\"s\",\"duration\":100,\"stickerLooping\":1}]}";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PackageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String put(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds the package of this type and serves it; returns its url.
     */
    public String putPackage(LocalResManager.ResType type) throws IOException, InterruptedException {
        return putPackage(type.name().toLowerCase(Locale.US), ENTRIES[type.ordinal()], type == LocalResManager.ResType.DYNAMIC_STICKER);
    }

    /**
     * A template package t.<name> of its own: count pictures, a width x height frame and the point
     * data (-1 before each polygon's x,y pairs, in frame pixels).
     */
    public String putTemplate(String name, int count, int width, int height, String points) throws IOException, InterruptedException {
        return putPackage(name, "<string-array name=\"preview_img\"><item>banner</item></string-array>"
                + "<integer name=\"template_picture_count\">" + count + "</integer>"
                + "<integer name=\"template_width\">" + width + "</integer><integer name=\"template_height\">" + height + "</integer>"
                + "<string-array name=\"point_data\"><item>" + points + "</item></string-array>"
                + "<string name=\"store_img\">banner</string><string name=\"template_img\">banner</string>", false);
    }

    private String putPackage(String name, String entries, boolean config) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("pkg").toFile();
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"t." + name + "\"><application android:label=\"@string/app_name\"/></manifest>");
        write(new File(dir, "res/values/v.xml"), "<resources><string name=\"app_name\">" + name + "</string>"
                + "<drawable name=\"icon\">#f00</drawable><drawable name=\"banner\">#0f0</drawable>"
                + "<integer name=\"min_support_version\">1</integer>" + entries + "</resources>");
        // a sticker is decoded with BitmapFactory, so it is a PNG (a red 40 px square)
        BufferedImage sticker = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        int[] red = new int[40 * 40];
        Arrays.fill(red, 0xff0000);
        sticker.setRGB(0, 0, 40, 40, red, 0, 40);
        new File(dir, "res/drawable").mkdirs();
        ImageIO.write(sticker, "png", new File(dir, "res/drawable/sticker.png"));
        File apk = new File(dir, name + ".apk");
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml",
                "-S", dir + "/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        if (config) {
            write(new File(dir, "assets/config.json"), CONFIG);
            command.addAll(Arrays.asList("-A", dir + "/assets"));
        }
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + name);
        }
        return put("/res/" + name + ".apk", Files.readAllBytes(apk.toPath()));
    }

    public void stop() {
        server.stop(0);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper's messages, waiting for more, until done (at most 20 s).
     */
    public static void runUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            looper.poll(50);
            looper.idle();
        }
    }

    /**
     * Downloads one package of each type through ResDownloader, as the store's button does, and
     * waits until each has been installed or refused. Returns the urls.
     */
    public static Map<LocalResManager.ResType, String> preload() throws IOException, InterruptedException {
        PackageServer server = new PackageServer();
        int[] finished = {0};
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onSuccess(DownloadTaskInfo info) {
                finished[0]++;
            }

            @Override
            public void onError(DownloadTaskInfo info, int errorCode, String message) {
                finished[0]++;
            }
        };
        Map<LocalResManager.ResType, String> urls = new EnumMap<>(LocalResManager.ResType.class);
        for (LocalResManager.ResType type : LocalResManager.ResType.values()) {
            urls.put(type, server.putPackage(type));
        }
        ResDownloader.getInstance().addListener(listener);
        for (LocalResManager.ResType type : LocalResManager.ResType.values()) {
            ResDownloader.getInstance().download(type, urls.get(type), null, null);
        }
        runUntil(() -> finished[0] == urls.size());
        ResDownloader.getInstance().removeListener(listener);
        server.stop();
        return urls;
    }
}
