/*
 * Runs the app's HttpClient request chain, with OkGo cache modes over OkHttp, against a JDK
 * HttpServer on a free loopback port. It checks two cases: REQUEST_FAILED_READ_CACHE answering a
 * server error with the cached body through the async callbacks, and DEFAULT turning a 304 reply
 * to a conditional request into the cached body. The server answers every path alike, with body
 * "fresh", an ETag and max-age=60, or with a bodiless 304 when If-None-Match matches that ETag.
 * The status and the last If-None-Match seen are fields, so a test can steer the server and
 * inspect what it received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The tree's OkGo cache policies, run through OkHttp against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CachePolicyTest {
    private HttpServer server;
    /**
     * Status sent with full responses; volatile because the server thread reads it while the test
     * thread changes it. JUnit makes a new instance per test, so each test starts at 200.
     */
    private volatile int status = 200;
    /**
     * Written on the server thread for each request, and null when the request carried no
     * If-None-Match.
     */
    private volatile String ifNoneMatch;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            // The match includes the quotes, exactly as the ETag below is sent.
            if ("\"v1\"".equals(ifNoneMatch)) {
                // A length of -1 sends headers only, with no body.
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "fresh".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
                // With status 500 the body and ETag still go out, so the client must treat the
                // reply as a failure by its code alone.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing ends the exchange on both paths, including the 304 one, which never opens
            // the body stream.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each call builds a new POST request with a string converter, so the two requests in a test
     * share only what the cache kept.
     */
    private static RequestTask<String> request(String url, CacheMode mode) {
        return HttpClient.post(url).cacheMode(mode).converter(new StringResponseConverter()).adapt();
    }

    @Test
    public void failedRequestIsAnsweredFromCacheInAsyncMode() throws Exception {
        // The first request succeeds and stores "fresh" in the cache.
        assertEquals("fresh", request(url("/failed"), CacheMode.REQUEST_FAILED_READ_CACHE).execute().body());
        // From here every full response carries 500.
        status = 500;
        final StringBuilder heard = new StringBuilder();
        request(url("/failed"), CacheMode.REQUEST_FAILED_READ_CACHE).executeAsync(new ResponseCallback<String>() {
            public void onStart(Request<String, ? extends Request> request) { heard.append("start "); }
            public void onSuccess(Response<String> response) { heard.append("success "); }
            public void onCacheSuccess(Response<String> response) { heard.append("cache:").append(response.body()).append(' '); }
            public void onError(Response<String> response) { heard.append("error "); }
            public void onFinish() { heard.append("finish"); }
        });
        // The callbacks are posted to the main looper, which paused mode does not run by itself.
        // Each round runs what is queued, then waits up to 100 ms for the background request to
        // post more, for at most 100 rounds (about 10 seconds).
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !heard.toString().endsWith("finish"); i++) {
            main.idle();
            main.poll(100);
        }
        // No success and no error are heard: the 500 is answered by onCacheSuccess with the stored
        // body, between onStart and onFinish.
        assertEquals("start cache:fresh finish", heard.toString());
    }

    @Test
    public void notModifiedIsAnsweredFromCache() throws Exception {
        // The first DEFAULT request stores the body and its ETag.
        assertEquals("fresh", request(url("/etag"), CacheMode.DEFAULT).execute().body());
        Response<String> second = request(url("/etag"), CacheMode.DEFAULT).execute();
        // The second request sent the stored ETag, so the server took the 304 branch.
        assertEquals("\"v1\"", ifNoneMatch);
        // The code stays 304, yet the response counts as successful and carries the cached body in
        // place of the empty reply.
        assertEquals(304, second.code());
        assertTrue(second.isSuccessful());
        assertEquals("fresh", second.body());
    }
}
