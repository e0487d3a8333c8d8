/*
 * Tab badge response that keeps the "response" payload as a raw JsonObject, so callers read its
 * keys directly.
 */
package com.dornevik.kdt.business.main.remote.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class TabUnreadResponse extends BaseResponse {

    @SerializedName("response")
    public JsonObject response;
}
