/*
 * Keeps the reply's "response" member as a raw Gson JsonObject, so callers read fields by name, as
 * ShopRemotes.checkHasReleaseTemplate does.
 */
package com.dornevik.kdt.medium.remote.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 返回对象为JsonObject
 */
@Keep
public class CommonJsonObjectResponse extends BaseResponse {
    @SerializedName("response")
    public JsonObject resp;
}
