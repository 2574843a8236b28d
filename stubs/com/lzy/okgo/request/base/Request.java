// Replaces OkGo's com.lzy.okgo.request.base.Request (OkGo is not served): a request's settings; its call goes out through OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.adapter.CacheCall;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import unnamed.HttpClient;
import unnamed.RequestTask;
import unnamed.ResponseParser;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    /**
     * Fixed defaults; OkGo's Request starts from the global OkGo cache mode, cache time, common
     * headers and params.
     */
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;
    /**
     * No setter here, so it stays CACHE_NEVER_EXPIRE, unlike OkGo's cacheTime(long).
     */
    private long cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
    private ResponseParser<T> converter;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R converter(ResponseParser<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public String getBaseUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /** OkGo retries a timed-out call up to 3 times. */
    public int getRetryCount() {
        return 3;
    }

    public ResponseParser<T> getConverter() {
        return converter;
    }

    protected abstract okhttp3.Request generateRequest();

    public Call getRawCall() {
        return HttpClient.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** The call runs through the tree's cache policy for the request's cache mode. */
    public RequestTask<T> adapt() {
        return new CacheCall<>(this);
    }
}
