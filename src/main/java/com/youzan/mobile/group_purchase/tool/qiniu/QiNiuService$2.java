/*
 * Observes the token request: a received JsonObject goes to the service's token handler, which
 * reads its "token" field, and a response error becomes an ErrorResponse passed to the service's
 * onError.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.group_purchase.remote.observer.ToastObserver;
import com.youzan.mobile.group_purchase.tool.http.ErrorResponse;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

class QiNiuService$2 extends ToastObserver<JsonObject> {

    QiNiuService service;

    @Override
    public void onNext(JsonObject jsonObject) {
        QiNiuService.onTokenResponse(service, jsonObject, "token");
    }

    @Override
    public void handleError(ErrorResponseException e) {
        service.onError(new ErrorResponse(e.code, Errors.formatMessage(e)));
    }
}
