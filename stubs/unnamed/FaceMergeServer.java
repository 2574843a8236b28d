// Stands in for the Face++ mergeface service that unnamed.FaceMerger posts to: tests and the start command run it
// on 127.0.0.1 and point FaceMerger.mergeUrl at it. It merges for real: the merge image's face rectangle is blended
// into the template's face rectangle, and bad requests get Face++'s error answers.
package unnamed;

import android.content.res.AssetManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;

public class FaceMergeServer {
    /** Template urls of this form are read from the app's assets (ff/*.json name their templates so). */
    public static final String ASSET_URL = "file:///android_asset/";

    private final HttpServer server;
    private final AssetManager assets;
    /** Requests served at once; one more is answered CONCURRENCY_LIMIT_EXCEEDED. */
    public final Semaphore slots;

    private FaceMergeServer(AssetManager assets, int maxConcurrent) throws IOException {
        this.assets = assets;
        this.slots = new Semaphore(maxConcurrent);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/imagepp/v1/mergeface", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public static FaceMergeServer start(AssetManager assets, int maxConcurrent) throws IOException {
        return new FaceMergeServer(assets, maxConcurrent);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/imagepp/v1/mergeface";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        long begin = System.currentTimeMillis();
        int status = 200;
        String body;
        if (!slots.tryAcquire()) {
            status = 403;
            body = "{\"error_message\":\"CONCURRENCY_LIMIT_EXCEEDED\"}";
        } else {
            try {
                // Answers carry no request_id here, though the service adds one to every answer,
                // errors included.
                body = "{\"result\":\"" + merge(readForm(exchange.getRequestBody())) + "\",\"time_used\":"
                        + (System.currentTimeMillis() - begin) + "}";
            } catch (BadRequest e) {
                status = 400;
                body = "{\"error_message\":\"" + e.getMessage() + "\",\"time_used\":" + (System.currentTimeMillis() - begin) + "}";
            } finally {
                slots.release();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String merge(Map<String, String> form) throws BadRequest, IOException {
        // The key and secret are only checked for presence; the service also rejects wrong ones
        // with AUTHENTICATION_ERROR.
        for (String key : new String[]{"api_key", "api_secret", "template_rectangle", "merge_rectangle"}) {
            if (isEmpty(form.get(key))) throw new BadRequest("MISSING_ARGUMENTS: " + key);
        }
        BufferedImage template = image(form, "template");
        BufferedImage face = image(form, "merge");
        int[] to = rectangle(form.get("template_rectangle"), template, "template_rectangle");
        int[] from = rectangle(form.get("merge_rectangle"), face, "merge_rectangle");
        // No face detection is done here, unlike the service: any rectangle holding more than one
        // colour counts as a face.
        if (flat(template, to)) throw new BadRequest("NO_FACE_FOUND: template_image");
        if (flat(face, from)) throw new BadRequest("NO_FACE_FOUND: merge_image");
        int rate = form.containsKey("merge_rate") ? Integer.parseInt(form.get("merge_rate")) : 50;
        BufferedImage out = new BufferedImage(template.getWidth(), template.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int color = template.getRGB(x, y);
                // inside the ellipse of the template's rectangle the face's pixel at the same relative place is mixed in
                float u = (x - to[1] + 0.5f) / to[2], v = (y - to[0] + 0.5f) / to[3];
                float d = (2 * u - 1) * (2 * u - 1) + (2 * v - 1) * (2 * v - 1);
                if (d < 1) {
                    // The service merges facial features; here pixels are only cross-faded, at the
                    // full merge_rate share where d is at most 0.75 and fading to nothing at the
                    // ellipse edge, so rate 50 at d = 0.9 gives a weight of 0.2.
                    float w = rate / 100f * Math.min(1, (1 - d) * 4);
                    color = mix(color, face.getRGB(from[1] + (int) (u * from[2]), from[0] + (int) (v * from[3])), w);
                }
                out.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /**
     * Only the _base64 and _url fields are read, from a url-encoded body; the service also accepts
     * images uploaded as multipart _file fields.
     */
    private BufferedImage image(Map<String, String> form, String role) throws BadRequest {
        String base64 = form.get(role + "_base64"), url = form.get(role + "_url");
        byte[] bytes;
        if (!isEmpty(base64)) {
            try {
                bytes = Base64.getMimeDecoder().decode(base64);
            } catch (IllegalArgumentException e) {
                throw new BadRequest("IMAGE_ERROR_UNSUPPORTED_FORMAT: " + role + "_base64");
            }
        } else if (!isEmpty(url)) {
            try (InputStream in = open(url)) {
                bytes = readAll(in);
            } catch (IOException | RuntimeException e) {
                throw new BadRequest("INVALID_IMAGE_URL: " + role + "_url");
            }
        } else {
            throw new BadRequest("MISSING_ARGUMENTS: " + role + "_url");
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) return image;
        } catch (IOException ignored) {
        }
        throw new BadRequest("IMAGE_ERROR_UNSUPPORTED_FORMAT: " + role + (isEmpty(base64) ? "_url" : "_base64"));
    }

    /** Only the app's assets and loopback addresses are read: no run reaches outside the machine. */
    private InputStream open(String url) throws IOException {
        if (url.startsWith(ASSET_URL)) {
            synchronized (assets) {
                return new ByteArrayInputStream(readAll(assets.open(url.substring(ASSET_URL.length()))));
            }
        }
        URL address = new URL(url);
        // Any other web url fails as INVALID_IMAGE_URL here, while the service downloads images
        // from public urls.
        if (!InetAddress.getByName(address.getHost()).isLoopbackAddress()) throw new IOException("not loopback");
        return address.openStream();
    }

    /** "top,left,width,height", lying inside the image. */
    private static int[] rectangle(String text, BufferedImage image, String name) throws BadRequest {
        String[] parts = text.split(",");
        try {
            int[] r = new int[4];
            for (int i = 0; i < 4; i++) r[i] = Integer.parseInt(parts[i].trim());
            if (r[0] >= 0 && r[1] >= 0 && r[2] > 0 && r[3] > 0
                    && r[0] + r[3] <= image.getHeight() && r[1] + r[2] <= image.getWidth()) return r;
        } catch (RuntimeException ignored) {
        }
        throw new BadRequest("INVALID_RECTANGLE: " + name);
    }

    /** A rectangle of one flat colour holds no face. */
    private static boolean flat(BufferedImage image, int[] r) {
        int first = image.getRGB(r[1], r[0]);
        for (int y = r[0]; y < r[0] + r[3]; y++) {
            for (int x = r[1]; x < r[1] + r[2]; x++) {
                if (image.getRGB(x, y) != first) return false;
            }
        }
        return true;
    }

    private static int mix(int a, int b, float w) {
        int color = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int ca = (a >> shift) & 0xFF, cb = (b >> shift) & 0xFF;
            color |= Math.round(ca + (cb - ca) * w) << shift;
        }
        return color;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(in), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }
}
