/*
 * Static helpers that connect OkGo cache entries with HTTP headers. Before a request, prepareCache
 * adds validators from a stored entry; after a response, createCacheEntity decides whether the
 * response is kept and until when.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.base.Request;

import java.util.Date;

import okhttp3.CacheControl;
import okhttp3.Headers;

/**
 * The HTTP side of caching (OkGo's HeaderParser).
 */
public class CacheStore {

    /** In DEFAULT mode a cached entry makes the request conditional (ETag, Last-Modified). */
    public static <T> void prepareCache(Request request, CacheEntity<T> cacheEntity, CacheMode cacheMode) {
        if (cacheEntity == null || cacheMode != CacheMode.DEFAULT || cacheEntity.getResponseHeaders() == null) return;
        HttpHeaders headers = cacheEntity.getResponseHeaders();
        // A server that recognises these validators can answer 304 Not Modified instead of sending
        // the body again.
        if (headers.get("ETag") != null) request.headers("If-None-Match", headers.get("ETag"));
        if (headers.get("Last-Modified") != null) request.headers("If-Modified-Since", headers.get("Last-Modified"));
    }

    /**
     * In DEFAULT mode the response's Cache-Control / Expires decide whether and until when it is
     * kept (null: not kept); the other modes keep every response, stamped with the time now.
     */
    public static <T> CacheEntity<T> createCacheEntity(Headers headers, T data, CacheMode cacheMode, String cacheKey) {
        long localExpire = System.currentTimeMillis();
        if (cacheMode == CacheMode.DEFAULT) {
            CacheControl control = CacheControl.parse(headers);
            Date expires = headers.getDate("Expires");
            if (control.noCache() || control.noStore()) return null;
            Date date = headers.getDate("Date");
            // Expiry counts from the server's Date header when there is one, otherwise from the
            // local clock. Example: Date at 1,000,000 ms with max-age=60 gives 1,060,000;
            // max-age=0 with no Expires header returns null, and nothing is cached.
            if (date != null) localExpire = date.getTime();
            if (control.maxAgeSeconds() > 0) localExpire += control.maxAgeSeconds() * 1000L;
            else if (expires != null) localExpire = expires.getTime();
            else return null;
        }
        HttpHeaders responseHeaders = new HttpHeaders();
        // Each header name is copied with headers.get(name), which returns the last value for that
        // name, so a repeated header keeps only one value.
        for (String name : headers.names()) responseHeaders.put(name, headers.get(name));
        return new CacheEntity<>(data, responseHeaders, localExpire);
    }
}
