/*
 * Gson response model that keeps the JSON "response" member as an unparsed JsonObject in resp,
 * beside whatever BaseResponse maps; @Keep preserves the field for reflective binding.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CommonJsonObjectResponse extends BaseResponse {

    @SerializedName("response")
    public JsonObject resp;

}
