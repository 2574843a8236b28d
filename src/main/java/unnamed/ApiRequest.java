package unnamed;

import static com.example.ressdk.StringDecoder.decode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.SdkManager;
import com.cache.FileCache;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.utils.sdk.ConfigLoader;
import com.utils.sdk.FileUtils2;
import com.utils.sdk.NetworkUtils;
import com.utils.sdk.RequestBuilder;
import com.utils.sdk.SdkLog;
import com.utils.sdk.TimeTracker;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T> implements Runnable, Callback {

    private int retryCount;
    PreferenceStore cacheStore;
    String fallbackUrl;
    Interceptor interceptor;
    /**
     * 请求业务参数
     */
    Bundle params;
    ResultListener<T> listener;
    long readTimeoutMs;
    long writeTimeoutMs;
    long connectTimeoutMs;
    boolean retryEnabled = true;
    int maxRetries;
    String baseUrl;
    boolean cacheEnabled = true;
    long cacheMaxAgeMs = 1000L * 3600 * 8;

    public ApiRequest(Context context) {
        SdkManager.getInstance(context);
        initParams();
    }

    public ApiRequest() {
        initParams();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        cacheStore = SdkManager.peekInstance().getStorage();
        Bundle baseParams = cacheStore.getAll();
        params = (Bundle) baseParams.clone();
    }

    public ApiRequest withFirstParam(String v) {
        putParam(decode(""), v);
        return this;
    }

    public ApiRequest withSecondParam(String v) {
        putParam(decode(""), v);
        return this;
    }

    public ApiRequest withThirdParam(String v) {
        putParam(decode(""), v);
        return this;
    }

    public void putParam(String key, String v) {
        v = TextUtils.isEmpty(v) ? "" : v;
        params.putString(key, v);
    }

    public ApiRequest setResultListener(ResultListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void submit() {
        TaskDispatcher.getInstance().execute(this);
    }

    /**
     * 处理异常
     */
    void handleError(int code, String msg) {
        if (retryEnabled && retryCount < maxRetries) {
            retryCount++;
            submit();
            return;
        }
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    /**
     * 通知结果
     */
    void deliverResult(T result, boolean fromCache) {
        if (listener != null) {
            listener.onSuccess(result, fromCache);
        }
    }

    /**
     * 支持重试的 url
     */
    private String resolveUrl() {
        if (retryEnabled && retryCount > 0) {
            return TextUtils.isEmpty(fallbackUrl) ? baseUrl : fallbackUrl;
        }
        return baseUrl;
    }

    @Override
    public void run() {
        if (!isNetworkAvailable()) {
            Exception e = new IllegalArgumentException(decode(""));
            e.printStackTrace();
            handleError(4, decode(""));
            return;
        }

        if (cacheMaxAgeMs > 0) {
            T localT = readCache(cacheMaxAgeMs);
            if (localT != null) {
                deliverResult(localT, true);
                return;
            }
        }

        buildAndSend();
    }

    private void buildAndSend() {
        String url = null;
        Context context = SdkManager.peekInstance().appContext;
        int days = TimeTracker.getDaysSince(context, System.currentTimeMillis());
        try {
            params.putInt(decode(""), days);
            Locale locale = context.getResources().getConfiguration().locale;
            params.putString(decode(""),
                    locale.getLanguage());

            // 网络类型
            params.putString(decode(""), NetworkUtils.getNetworkTypeName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();

        JSONObject param = new JSONObject();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            try {
                param.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            param.put(decode(""), ConfigLoader.getVersion(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            fillRequest(jsonObject);
            jsonObject.put(decode(""), param);
            log(decode(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        log(decode("") + content);

        try {
            content = CipherUtils.encrypt(content, decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Headers nHeaders = RequestBuilder.buildHeaders(content, true);

        RequestBody requestBody = RequestBuilder.buildFormBody(content);

        Request.Builder requestBuilder = new Request.Builder();
        url = resolveUrl();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(1, decode(""));
            }
            return;
        }
        requestBuilder
                .url(url)
                .addHeader(decode(""),
                        decode(""));
        requestBuilder.headers(nHeaders);

        RequestBody body = requestBody;
        Request request = requestBuilder.post(body).build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retryEnabled);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        if (connectTimeoutMs > 0) {
            builder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
        }
        if (writeTimeoutMs > 0) {
            builder.writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS);
        }
        if (readTimeoutMs > 0) {
            builder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
        }

        OkHttpClient mOkHttpClient = builder.build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        handleError(1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String rawResponse = response.body().string();
        rawResponse = rawResponse.replace(decode(""), "");
        try {
            rawResponse = CipherUtils.decrypt(rawResponse, decode(""));
            log(decode(""), rawResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log(decode(""), TextUtils.isEmpty(rawResponse) ? decode("") : rawResponse);
        try {
            if (!TextUtils.isEmpty(rawResponse)) {
                JSONObject json = new JSONObject(rawResponse);
                String msg = json.optString(decode(""));
                if (decode("").equalsIgnoreCase(msg)) {
                    cacheResponse(json);

                    T result = parseResponse(json);
                    if (result != null) {
                        log(decode(""));
                        deliverResult(result, false);
                    } else {
                        log(decode(""));
                        handleError(2, decode(""));
                    }
                } else {
                    log(decode(""));
                    handleError(3, decode(""));
                }
            } else {
                log(decode(""));
                handleError(2, decode(""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log(decode(""), e.getMessage());
            handleError(2, e.getMessage());
        }
    }

    /**
     * 获取缓存路径
     */
    String cacheDirectory() {
        String dir = FileCache.getRootDir(SdkManager.peekInstance().appContext);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        String subDir = getCacheSubdir();
        if (TextUtils.isEmpty(subDir)) {
            return "";
        }
        return dir + subDir + File.separator;
    }

    /**
     * 读取数据缓存
     */
    private T readCache(long maxAgeMs) {
        String cacheKey = getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String json = loadCache(cacheKey);
        if (TextUtils.isEmpty(json)) {
            String cachePath = cacheDirectory();
            if (TextUtils.isEmpty(cachePath)) {
                return null;
            }
            json = FileUtils2.readFile(cachePath, cacheKey, true);
            saveCache(cacheKey, json);
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            long timestamp = jsonObject.optLong(decode(""));
            if (Math.abs(System.currentTimeMillis() - timestamp) < maxAgeMs) {
                return parseResponse(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String loadCache(String key) {
        return cacheStore.getValue(getClass(), key);
    }

    protected void saveCache(String key, String value) {
        cacheStore.putValue(getClass(), key, value);
    }

    /**
     * 保存接口数据=。
     */
    private void cacheResponse(JSONObject jsonObject) {
        if (!cacheEnabled) {
            return;
        }
        try {
            jsonObject.put(decode(""), System.currentTimeMillis());
            String cacheKey = getCacheKey();
            String result = jsonObject.toString();
            String dir = cacheDirectory();
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(cacheKey)) {
                return;
            }
            saveCache(cacheKey, result);
            FileUtils2.writeFile(dir, cacheKey, result, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void log(String tips, Object... args) {
        if (!SdkLog.isDebugEnabled() || args == null) {
            return;
        }

        SdkLog.info(decode(""), String.format(decode("")
                + tips, getTag(), args));
    }

    public abstract String getTag();

    public abstract String getCacheKey();

    public abstract void fillRequest(JSONObject jsonObject) throws JSONException;

    public abstract String getCacheSubdir();

    public abstract T parseResponse(JSONObject jsonObject);

    public abstract boolean isNetworkAvailable();

    public interface ResultListener<T> {

        void onSuccess(T t, boolean fromCache);

        void onError(int errorCode, String errorMsg);
    }
}
