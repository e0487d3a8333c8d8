/*
 * Unwraps a CommonJsonObjectResponse to its resp JsonObject as an RxJava Function, giving the
 * JsonObject type that UploadTokenObserver consumes.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.CommonJsonObjectResponse;

import io.reactivex.functions.Function;

class ResponseToJsonFunction implements Function<CommonJsonObjectResponse, JsonObject> {
    @Override
    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
        return commonJsonObjectResponse.resp;
    }
}
