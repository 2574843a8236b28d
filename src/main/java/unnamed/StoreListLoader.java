package unnamed;

import android.content.Context;

import com.talletra.ChannelSdk;
import com.example.absdk.StringDecoder;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.utils.sdk.ConfigLoader;
import com.utils.sdk.RequestBuilder;
import com.utils.sdk.SdkLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListLoader {

    public static final String typeKey = StringDecoder.decode("");
    public static final String sortKey = StringDecoder.decode("");
    public static final String pageKey = StringDecoder.decode("");
    public static final String sizeKey = StringDecoder.decode("");
    public static final String tokenKey = StringDecoder.decode("");


    private RectCallback listener;
    private ArrayList requestedIds = new ArrayList();
    private Context context;
    private boolean testMode;
    private int retryCount;
    private int appVersion;

    public StoreListLoader(Context context, RectCallback listener) {
        appVersion = ConfigLoader.getVersion(context);
        this.context = context;
        this.listener = listener;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    class ErrorLoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (response != null) {
                int code = response.code();
                if (code < 200 || code >= 400) {
                    StringBuilder hostsBuilder = new StringBuilder();
                    if (HostList.hosts != null) {
                        int lenght = HostList.hosts.length;
                        for (int index = 0; index < lenght; index++) {
                            String host = HostList.hosts[index];
                            hostsBuilder.append(host);
                            if (index != lenght - 1) {
                                hostsBuilder.append(StringDecoder.decode(""));
                            }
                        }
                    }

                    ConfigManager.reportEvent("",hostsBuilder.toString(),code + "");
                }
            }
            return response;
        }
    }

    public void requestItems(final int[] ids, final String url, final boolean debug) {

        final ArrayList newIds = new ArrayList();
        final Request.Builder builder = new Request.Builder();
        builder.url(url)
                .addHeader(StringDecoder.decode(""),
                        StringDecoder.decode(""));
        try {
            JSONObject params = new JSONObject();
            JSONArray idArray = new JSONArray();
            for (int i : ids) {
                if (requestedIds.contains("" + i)) {
                    if (SdkLog.isDebugEnabled()) {
                        SdkLog.info(StringDecoder.decode(""), StringDecoder.decode("") + i + StringDecoder.decode(""));
                    }
                } else {
                    requestedIds.add("" + i);
                    newIds.add(i);
                    idArray.put(i);
                }
            }
            if (idArray.length() == 0) return;
            params.put(StringDecoder.decode(""), idArray);
            String electronicExtParams = RequestBuilder.buildExtendedParams(context, appVersion
                    , "", ChannelSdk.getChannel(), ChannelSdk.getChannelId(), ChannelSdk.getSdkVersion()
                    , ChannelSdk.getAppId()).toString();
            params.put(StringDecoder.decode(""), electronicExtParams);
            String paramsStr = params.toString();
            if (SdkLog.isDebugEnabled()) {
                SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), paramsStr);
                SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), url);
            }
            try {
                paramsStr = (CipherUtils.encrypt(paramsStr, StringDecoder.decode("")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Headers headers = RequestBuilder.buildHeaders(paramsStr, true);
            if (SdkLog.isDebugEnabled()) {
                SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), headers.toString());
                SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), paramsStr);
            }
            RequestBody body = RequestBuilder.buildFormBody(paramsStr);
            final OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ErrorLoggingInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Call call = client.newCall(builder.headers(headers).post(body).build());
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    for (Object id : newIds) {
                        requestedIds.remove("" + id);
                    }
                    if (retryCount < 3) {
                        retryCount++;
                        if (e instanceof SSLException) {
                            requestItems(ids, StringDecoder.decode(testMode ? "" : ""), debug);
                            if (SdkLog.isDebugEnabled()) {
                                SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), e.getClass().getName());
                            }
                        } else {
                            if (e.toString().contains(StringDecoder.decode(""))) {
                                requestItems(ids, StringDecoder.decode(testMode ? "" : ""), debug);
                                if (SdkLog.isDebugEnabled()) {
                                    SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), e.getClass().getName());
                                }
                            } else {
                                if (SdkLog.isDebugEnabled()) {
                                    SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), e.getClass().getName());
                                }
                                requestItems(ids, StringDecoder.decode(testMode ? "" : ""), debug);
                            }
                        }
                    } else {
                        retryCount = 0;
                        if (listener != null) {
                            listener.onRectsWithMessage(e.getClass().getName(), ids, debug, StringDecoder.decode(""));
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    retryCount = 0;
                    for (Object id : newIds) {
                        requestedIds.remove("" + id);
                    }
                    if (listener != null) {
                        String responseStr = response.body().string();
                        responseStr = responseStr.replace(StringDecoder.decode(""), "");
                        if (SdkLog.isDebugEnabled()) {
                            SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), responseStr);
                        }
                        try {
                            responseStr = (CipherUtils.decrypt(responseStr, StringDecoder.decode("")));
                            SdkLog.info(StringDecoder.decode(""), StringDecoder.decode(""), responseStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onRects(responseStr, ids, debug);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
