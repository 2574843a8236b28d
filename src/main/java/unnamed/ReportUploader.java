package unnamed;

import android.text.TextUtils;

import com.collect.AnalyticsTracker;
import com.collect.StringCodec;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.utils.sdk.SdkLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class ReportUploader implements Callback {

    private static String separator = StringCodec.decode("");

    private Uploader listener;
    private List<QueuedEvent> pendingItems;


    public ReportUploader(Uploader listener){
        this.listener = listener;
    }

    private void sendRequest(RequestBody body, String hash, long timestamp) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        builder.addInterceptor(new GzipRequestInterceptor());

        OkHttpClient client = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        String baseUrl = AnalyticsTracker.getInstance().getComponents().getServerConfig().getUrl();

        if (TextUtils.isEmpty(baseUrl)){
            if (listener != null) listener.uploadFailed(pendingItems, StringCodec.decode(""));
            return;
        }

        requestBuilder
                .url(baseUrl + StringCodec.decode("") + timestamp + StringCodec.decode("") + hash)
                .addHeader(StringCodec.decode(""), StringCodec.decode(""));

        Call call = client.newCall(requestBuilder.post(body).build());
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    private JSONArray buildJsonArray(List<QueuedEvent> pendingList) {
        SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringCodec.decode(""));

        CallbackDispatcher dispatcher = AnalyticsTracker.getInstance().getComponents().getDispatcher();
        JSONArray array = new JSONArray();
        for (QueuedEvent item : pendingList) {
            if (null != item) {
                dispatcher.dispatchMessage(item);
                array.put(item.toJson());
            }
        }
        return array;
    }

    public void upload(List<QueuedEvent> list) {
        pendingItems = list;
        SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringCodec.decode("") + list.size() + StringCodec.decode(""));
        JSONArray eventVec = buildJsonArray(list);
        String body = eventVec.toString();
        long timeMills = System.currentTimeMillis();
        String formatStr = separator + body + separator + timeMills + separator;
        String finalStr = HashUtil.toHexDigest(formatStr.getBytes());
        SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringCodec.decode(""), body, StringCodec.decode(""));

        RequestBody dataBody = RequestBody.create(null, body.getBytes());
        sendRequest(dataBody, finalStr, timeMills);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (SdkLog.isDebugEnabled()) {
            SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringCodec.decode("") + e);
        }
        if (listener != null) listener.uploadFailed(pendingItems, e.getMessage());
        pendingItems = null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (SdkLog.isDebugEnabled()) {
            SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringCodec.decode("") + response.code());
        }
        if (listener != null) {
            if (response.isSuccessful()) {
                listener.upload(pendingItems);
            } else {
                listener.uploadFailed(pendingItems, StringCodec.decode("") + response.code());
            }
        }
        pendingItems = null;
        response.close();
    }
}
