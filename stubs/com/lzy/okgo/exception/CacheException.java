// Replaces OkGo's com.lzy.okgo.exception.CacheException (OkGo is not served).
package com.lzy.okgo.exception;

public class CacheException extends Exception {
    public CacheException(String message) {
        super(message);
    }

    public static CacheException NON_AND_304(String cacheKey) {
        return new CacheException("the http response code is 304, but the cache with cacheKey = " + cacheKey + " is null or expired!");
    }
}
