// Replaces OkGo's com.lzy.okgo.request.PostRequest (OkGo is not served): a form POST built by the tree's RequestUtils.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import unnamed.RequestUtils;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return RequestUtils.applyHeaders(new okhttp3.Request.Builder(), headers)
                .url(url).tag(tag).post(RequestUtils.buildRequestBody(params, false)).build();
    }
}
