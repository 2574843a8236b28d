// Stands in for the store's catalogue server: tests and the start command run it on 127.0.0.1.
package com.caltazo.shopmodule;

import com.SdkManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import unnamed.ApiRequest;
import unnamed.EventRequest;

/**
 * Answers the catalogue request (POST /store, one form field holding the request JSON; plain, as
 * the app sends it while its cipher key is hidden) with the store tree when the request asks for
 * code 612: tabs Stickers (with the camera's stickers, which the camera panel lists), Filters and
 * Templates, whose entries name the packages of a
 * PackageServer (t.sticker, t.filter, t.template, t.dynamic_sticker) and pictures served under
 * /img/. use() points the app's catalogue request here.
 */
public class CatalogueServer {
    public final AtomicInteger requests = new AtomicInteger();
    public final Map<LocalResManager.ResType, String> packages;
    private final PackageServer packageServer = new PackageServer();
    private final HttpServer server;

    public CatalogueServer() throws IOException, InterruptedException {
        packages = new EnumMap<>(LocalResManager.ResType.class);
        for (LocalResManager.ResType type : LocalResManager.ResType.values()) {
            packages.put(type, packageServer.putPackage(type));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store", exchange -> {
            requests.incrementAndGet();
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String body = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
            send(exchange, "application/json", (body.contains(":612") ? catalogue() : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> send(exchange, "image/png", png(exchange.getRequestURI().getPath().hashCode())));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the app's catalogue request at this server. */
    public CatalogueServer use() {
        EventRequest.storeUrl = url("/store");
        return this;
    }

    /**
     * Keeps this catalogue in the request's cache, through the request's own cache writer, as a
     * fetch in the last 8 hours leaves it (the app's own fetch stops at its hidden header names).
     */
    public void cacheCatalogue() throws Exception {
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        Method cache = ApiRequest.class.getDeclaredMethod("cacheResponse", JSONObject.class);
        cache.setAccessible(true);
        cache.invoke(new EventRequest().setCount(612), catalogue());
    }

    public void stop() {
        server.stop(0);
        packageServer.stop();
        EventRequest.storeUrl = null;
    }

    public JSONObject catalogue() {
        try {
            return node(612, "store", null,
                    node(1, "Stickers", null,
                            node(11, "Camera stickers", category("DYNAMIC_STICKER"), leaf(LocalResManager.ResType.DYNAMIC_STICKER, "Camera sticker")),
                            node(12, "Stickers", category("STICKER"), leaf(LocalResManager.ResType.STICKER, "Sticker"))),
                    node(2, "Filters", null,
                            node(21, "Filters", category("FILTER"), leaf(LocalResManager.ResType.FILTER, "Filter"))),
                    node(3, "Templates", null,
                            node(31, "Banner", category("BANNER"), leaf(LocalResManager.ResType.TEMPLATE, "Template"),
                                    node(312, null, new JSONObject().put("kind", "url").put("url", url("/img/banner.png")))),
                            node(32, "Templates", category("TEMPLATE"), leaf(LocalResManager.ResType.TEMPLATE, "Template"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject category(String type) throws JSONException {
        return new JSONObject().put("type", type);
    }

    private JSONObject leaf(LocalResManager.ResType type, String title) throws JSONException {
        String name = type.name().toLowerCase(Locale.US);
        String picture = url("/img/" + name + ".png");
        JSONObject json = new JSONObject().put("kind", name).put("packageName", "t." + name).put("downloadUrl", packages.get(type))
                .put("pluginVersion", 1).put("needReward", false).put("title", title).put("storeImageUrl", picture)
                .put("previewUrlList", new JSONArray().put(picture)).put("iconImageUrl", picture)
                .put("storeBannerUrl", picture).put("templatePicCount", 1).put("cornerTag", "2");
        return node(0, title, json);
    }

    private static JSONObject node(int code, String title, JSONObject json, JSONObject... children) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject child : children) {
            list.put(child);
        }
        return new JSONObject().put("code", code).put("title", title).putOpt("json", json).put("children", list);
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(seed & 0xffffff));
        graphics.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
