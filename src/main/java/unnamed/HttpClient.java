// The OkGo facade (com.lzy.okgo.OkGo) under the tree's name; OkGo is not served: its requests go out through OkHttp.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Singleton holding one shared OkHttpClient and a main-thread Handler for the tree's requests.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Connect, read and write timeouts are each 60 seconds.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** The tree's requests read their bodies as Strings. */
    public static PostRequest<String> post(String url) {
        // Each call builds a fresh request; nothing is sent until it is executed.
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Callbacks are delivered on the main thread through this handler. */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Cancels every queued call and then every running call whose request tag equals the given
     * one, and a null tag cancels nothing. Tags are compared with equals on the given object, so
     * calls without a tag never match.
     */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
