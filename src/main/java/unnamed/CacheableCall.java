/*
 * Contract that each cache policy implements: find a cached entry, run the request by the policy's
 * rule, synchronously or with a callback, report success or error, and cancel.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;

/**
 * One cache policy of a request (OkGo's CachePolicy): loadCache() finds the usable cached entry,
 * loadCache(entry) and requestAsync run the request by the policy's rule.
 */
public interface CacheableCall<T> {
    CacheEntity<T> loadCache();

    Response<T> loadCache(CacheEntity<T> cacheEntity);

    void requestAsync(CacheEntity<T> cacheEntity, ResponseCallback<T> callback);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void cancel();
}
