/*
 * Adapts OkGo's cache-aware request flow to a ResponseCallback, posting every callback through
 * runOnMainThread. requestAsync stores the callback, then on the main thread fires onStart,
 * prepares the call and enqueues it. Results then arrive through onSuccess, onError or intercept.
 * A 304 is answered from the cache entry held by the base class on both the asynchronous path
 * (intercept) and the synchronous one (loadCache). When no entry exists, the 304 becomes a
 * NON_AND_304 cache error.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.exception.CacheException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import okhttp3.Call;

/**
 * Every result is delivered on the main thread, with onFinish always following the result
 * callback.
 */
public class HttpCacheRequestCallback<T> extends RequestCallbackBase<T> {

    public HttpCacheRequestCallback(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        // Both callbacks run in one runnable, so onFinish can never overtake onSuccess or
        // interleave with another result.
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
    public boolean intercept(Call call, okhttp3.Response response) {
        // Returning true marks the 304 as handled here, so no normal response is delivered for it.
        if (response.code() == 304)  // 304 表示服务器上的数据和本地相同。
        {
            // A 304 with no cached entry cannot be served, so it is reported as an error.
            if (cacheEntity == null) {
                // The error is flagged as coming from the cache path and carries the request's
                // cache key in its exception.
                final Response<T> cacheResponse = Response.error(true, call, response, CacheException.NON_AND_304(request.getCacheKey()));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(cacheResponse);
                        callback.onFinish();
                    }
                });
            } else {
                // The cached data is delivered in place of the empty 304 body.
                final Response<T> cacheResponse = Response.success(true, cacheEntity.getData(), call, response);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(cacheResponse);
                        callback.onFinish();
                    }
                });
            }
            return true;
        }
        // Any other status is left to the normal response handling.
        return false;
    }

    @Override
    public Response<T> loadCache(CacheEntity<T> entity) {
        // Runs synchronously; a failure to prepare the call becomes an error response with no raw
        // response attached.
        try {
            prepareCall();
        } catch (Throwable throwable) {
            return Response.error(false, call, null, throwable);
        }
        Response<T> response = doExecute();
        // A 304 is swapped for the cached data, or for an error when no entry exists.
        if (response.isSuccessful() && response.code() == 304) {
            // Applies the same rule as intercept, but to the returned response instead of to
            // callbacks: a 304 with no entry becomes an error.
            if (entity == null) {
                response = Response.error(true, call, response.getRawResponse(), CacheException.NON_AND_304(request.getCacheKey()));
            } else {
                response = Response.success(true, entity.getData(), call, response.getRawResponse());
            }
        }
        return response;
    }

    @Override
    public void requestAsync(CacheEntity<T> entity, ResponseCallback<T> responseCallback) {
        // Stored before posting, because the runnable and every later callback read this field.
        this.callback = responseCallback;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // onStart always fires before the call is prepared; if preparing fails, onError is
                // sent and nothing is enqueued.
                callback.onStart(request);
                try {
                    prepareCall();
                } catch (Throwable throwable) {
                    Response<T> errorResponse = Response.error(false, call, null, throwable);
                    callback.onError(errorResponse);
                    return;
                }
                // Reached only when prepareCall succeeded; the outcome then arrives through
                // onSuccess, onError or intercept.
                enqueueCall();
            }
        });
    }
}
