// Replaces OkGo's com.lzy.okgo.adapter.CacheCall (OkGo is not served): runs a request through the tree's cache policy for its mode.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import unnamed.CacheRequestCallback;
import unnamed.HttpCacheRequestCallback;
import unnamed.CacheRequestTask;
import unnamed.CacheableCall;
import unnamed.DefaultCacheRequest;
import unnamed.RequestTask;
import unnamed.ResponseCallback;

public class CacheCall<T> implements RequestTask<T> {
    private final CacheableCall<T> policy;

    public CacheCall(Request<T, ? extends Request> request) {
        switch (request.getCacheMode()) {
            case DEFAULT: policy = new HttpCacheRequestCallback<>(request); break;
            case REQUEST_FAILED_READ_CACHE: policy = new DefaultCacheRequest<>(request); break;
            case IF_NONE_CACHE_REQUEST: policy = new CacheRequestTask<>(request); break;
            // In this stub, every mode not named above falls to one policy class. Real OkGo gives
            // NO_CACHE and FIRST_CACHE_THEN_REQUEST separate policies, and it uses a request's own
            // custom policy first.
            default: policy = new CacheRequestCallback<>(request);
        }
    }

    @Override
    public Response<T> execute() {
        return policy.loadCache(policy.loadCache());
    }

    @Override
    public void executeAsync(ResponseCallback<T> callback) {
        policy.requestAsync(policy.loadCache(), callback);
    }

    @Override
    public void cancel() {
        policy.cancel();
    }
}
