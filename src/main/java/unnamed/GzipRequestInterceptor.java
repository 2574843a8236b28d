package unnamed;

import java.io.IOException;

import com.collect.AnalyticsTracker;
import com.collect.Strings;
import com.utils.sdk.SdkLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestInterceptor implements Interceptor {



    private RequestBody bufferBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                if (SdkLog.isDebugEnabled()) {
                    SdkLog.verbose(AnalyticsTracker.TAG, Strings.MD("") + buffer.size());
                }
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.readByteString());
            }
        };
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                BufferedSink sink = Okio.buffer(new GzipSink(bufferedSink));
                body.writeTo(sink);
                sink.close();
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.body() == null || original.header(Strings.MD("")) != null) {
            return chain.proceed(original);
        }
        Request.Builder builder = original.newBuilder()
                .header(Strings.MD(""), Strings.MD(""))
                .method(original.method(), bufferBody(gzipBody(original.body())));
        return chain.proceed(builder.build());
    }


}
