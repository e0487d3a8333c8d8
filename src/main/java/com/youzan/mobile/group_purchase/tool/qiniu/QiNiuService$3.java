/*
 * RxJava mapping function that unwraps a CommonJsonObjectResponse into its resp JsonObject,
 * returning whatever resp holds, null included.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.group_purchase.remote.response.CommonJsonObjectResponse;

import io.reactivex.functions.Function;

class QiNiuService$3 implements Function<CommonJsonObjectResponse, JsonObject> {
    @Override
    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
        return commonJsonObjectResponse.resp;
    }
}
