/*
 * Reports any request failure to the builder's fileCallback as onSuccess with a null file and
 * status 400, so receivers must check the status.
 */
package com.youzan.mobile.biz.wsc.http;

import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.RequestErrorCallback;

class DefaultTask$Builder$2 extends RequestErrorCallback {
    DefaultTask.Builder builder;

    @Override
    public void onError(RequestApi requestApi, RequestError requestError) {
        builder.fileCallback.onSuccess(null, 400);
    }
}
