// Replaces OkGo's com.lzy.okgo.cache.CacheMode (OkGo is not served): the modes whose cache policies the tree holds.
package com.lzy.okgo.cache;

/**
 * OkGo also has FIRST_CACHE_THEN_REQUEST, which has no counterpart here.
 */
public enum CacheMode {
    /** Network only (unnamed.CacheRequestCallback). */
    NO_CACHE,
    /** HTTP caching by the response headers, 304 answered from the cache (unnamed.HttpCacheRequestCallback). */
    DEFAULT,
    /** Network first, the cache when the request fails (unnamed.DefaultCacheRequest). */
    REQUEST_FAILED_READ_CACHE,
    /** The cache when present, else the network (unnamed.CacheRequestTask). */
    IF_NONE_CACHE_REQUEST
}
