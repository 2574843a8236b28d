/*
 * Request callback that always builds a fresh network call and ignores the cache entry it is
 * passed. Listener calls run on the main thread. requestAsync must store the callback before
 * onSuccess or onError can use it, and each of those reports its result and then onFinish.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheRequestCallback<T> extends RequestCallbackBase<T> {

    public CacheRequestCallback(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onError(final Response<T> responses) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(responses);
                callback.onFinish();
            }
        });
    }

    @Override
    public Response<T> loadCache(CacheEntity<T> cacheEntity) {
        try {
            prepareCall();
        } catch (final Throwable t) {
            // A failure while preparing the call is returned as an error Response instead of being
            // thrown.
            return Response.error(false, call, null, t);
        }
        return doExecute();
    }

    @Override
    public void requestAsync(CacheEntity<T> cacheEntity, final ResponseCallback<T> callback) {
        // Stored in the field that onSuccess and onError read.
        this.callback = callback;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);

                try {
                    prepareCall();
                } catch (final Throwable t) {
                    Response<T> error = Response.error(false, call, null, t);
                    CacheRequestCallback.this.callback.onError(error);
                    // On a prepare failure, onFinish is not called and no call is enqueued.
                    return;
                }
                enqueueCall();
            }
        });
    }
}
