/*
 * Gson-mapped response that adds the JSON "response" field, kept as a raw JsonObject, to the
 * fields of BaseResponse.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CommonJsonObjectResponse extends BaseResponse {

    @SerializedName("response")
    public JsonObject resp;

}
