/*
 * Declares the main-thread hooks a caller implements to follow one request: its start, a cached,
 * successful or failed response, and its end.
 */
package unnamed;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Hears an asynchronous request (OkGo's Callback); every method runs on the main thread.
 */
public interface ResponseCallback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
