// Replaces OkGo's com.lzy.okgo.cache.CacheEntity (OkGo is not served): one cached response body with its headers.
package com.lzy.okgo.cache;

import com.lzy.okgo.model.HttpHeaders;

public class CacheEntity<T> {
    public static final long CACHE_NEVER_EXPIRE = -1;

    private final T data;
    private final HttpHeaders responseHeaders;
    private final long localExpire;
    private boolean isExpire;

    public CacheEntity(T data, HttpHeaders responseHeaders, long localExpire) {
        this.data = data;
        this.responseHeaders = responseHeaders;
        this.localExpire = localExpire;
    }

    /** DEFAULT mode expires by the server's headers; the others cacheTime after the entry was stored. */
    public boolean checkExpire(CacheMode cacheMode, long cacheTime, long baseTime) {
        if (cacheMode == CacheMode.DEFAULT) return localExpire < baseTime;
        return cacheTime != CACHE_NEVER_EXPIRE && localExpire + cacheTime < baseTime;
    }

    public T getData() {
        return data;
    }

    public HttpHeaders getResponseHeaders() {
        return responseHeaders;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }
}
