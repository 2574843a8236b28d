/*
 * Runs an OkGo request cache first: when a cache entry is present it answers the request and the
 * network is not used, and only without one is the call executed or enqueued. Callbacks run on the
 * main thread, and onSuccess and onError report through the callback that requestAsync stores.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheRequestTask<T> extends RequestCallbackBase<T> {

    public CacheRequestTask(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        // Success and finish are posted in one Runnable, so the callback always sees them in that
        // order on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onError(final Response<T> response) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public Response<T> loadCache(CacheEntity<T> cacheEntity) {
        Response<T> result = null;
        try {
            prepareCall();
        } catch (Throwable throwable) {
            // A failed prepareCall yields an error response marked as not from cache instead of
            // throwing.
            return Response.error(false, call, null, throwable);
        }

        if (cacheEntity != null) {
            // The true flag marks the response as served from cache; with no entry the request
            // runs synchronously below.
            result = Response.success(true, cacheEntity.getData(), call, null);
        }

        if (result == null) {
            result = doExecute();
        }
        return result;
    }

    @Override
    public void requestAsync(final CacheEntity<T> cacheEntity, ResponseCallback<T> newCallback) {
        // Stored before posting, so the later onSuccess and onError calls reach this callback.
        this.callback = newCallback;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                try {
                    prepareCall();
                } catch (Throwable throwable) {
                    Response<T> result = Response.error(false, call, null, throwable);
                    callback.onError(result);
                    return;
                }

                if (cacheEntity != null) {
                    Response<T> result = Response.success(true, cacheEntity.getData(), call, null);
                    callback.onCacheSuccess(result);
                    callback.onFinish();
                } else {
                    enqueueCall();
                }
            }
        });
    }
}
