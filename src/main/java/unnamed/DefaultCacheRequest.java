/*
 * Cache policy for OkGo requests that tries the network first and falls back to a cached entry
 * only when the request fails. onSuccess and onError post their callbacks to the main thread, each
 * ending with onFinish. loadCache is the synchronous path and applies the same fallback to the
 * executed result. requestAsync stores the callback, then on the main thread calls onStart,
 * prepares the call and enqueues it.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class DefaultCacheRequest<T> extends RequestCallbackBase<T> {

    public DefaultCacheRequest(Request<T, ? extends Request> request) {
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
    public void onError(Response<T> h) {
        if (cacheEntity != null) {
            // The true flag marks the response as coming from the cache; the raw call and raw
            // response of the failed request are kept with the cached body.
            final Response<T> success = Response.success(true, cacheEntity.getData(), h.getRawCall(), h.getRawResponse());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(success);
                    callback.onFinish();
                }
            });
        }
        else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(h);
                    callback.onFinish();
                }
            });

        }
    }

    @Override
    public Response<T> loadCache(CacheEntity<T> cacheEntity) {
        Response<T> result;
        try {
            prepareCall();
        }
        catch (Throwable throwable) {
            // If preparing the call throws, the error is returned at once, marked as not from
            // cache and with no raw response, and the cache is not consulted.
            return Response.error(false, call, null, throwable);
        }

        result = doExecute();
        // A failed network result is replaced by the cached data, keeping the failed raw response;
        // with no cache entry the failed result is returned unchanged.
        if (!result.isSuccessful() && cacheEntity != null) return Response.success(true, cacheEntity.getData(), call, result.getRawResponse());
        else return result;
    }

    @Override
    public void requestAsync(final CacheEntity<T> cacheEntity, ResponseCallback<T> cb) {
        // The callback field must be set before posting, because the posted runnable and onSuccess
        // and onError all read it.
        this.callback = cb;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                try {
                    prepareCall();
                }
                catch (Throwable throwable) {
                    Response<T> error = Response.error(false, call, null, throwable);
                    callback.onError(error);
                    // On a prepare failure only onError is delivered and the method returns
                    // without enqueueing the call.
                    return;
                }
                enqueueCall();
            }
        });
    }
}
