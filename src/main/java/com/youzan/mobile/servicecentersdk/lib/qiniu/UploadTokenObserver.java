/*
 * Passes the outcome of a token request to QiNiuService. A JsonObject goes to handleToken under
 * the key "upload_token"; a response error becomes an ErrorResponse of its code and formatted
 * message and goes to onUploadError.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;
import com.youzan.mobile.servicecentersdk.remote.ToastObserver;

class UploadTokenObserver extends ToastObserver<JsonObject> {

    /**
     * Must be assigned before any event arrives, since both handlers dereference it.
     */
    QiNiuService service;

    protected UploadTokenObserver() {
        super(null);
    }

    @Override
    public void onResponseError(ErrorResponseException ere) {
        service.onUploadError(new ErrorResponse(
                ere.code,
                Errors.formatMessage(ere)));

    }

    @Override
    public void onNext(JsonObject jsonObject) {

        service.handleToken(jsonObject, "upload_token");
    }
}
