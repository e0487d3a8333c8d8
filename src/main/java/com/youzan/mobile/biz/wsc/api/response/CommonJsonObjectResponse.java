/*
 * Keeps the response value as a raw Gson JsonObject, so callers pick out keys themselves instead
 * of binding them to typed fields.
 */
package com.youzan.mobile.biz.wsc.api.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 无法明确返回内容的接口，返回此对象，可根据具体返回内容再特殊处理
 */
@Keep
public class CommonJsonObjectResponse extends BaseResponse {
    @SerializedName("response")
    public JsonObject resp;
}
