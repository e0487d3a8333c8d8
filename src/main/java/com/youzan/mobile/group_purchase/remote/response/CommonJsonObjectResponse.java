/*
 * A Gson-mapped response that keeps its JSON "response" field as a raw JsonObject for callers to
 * read themselves; @Keep stops shrinking from renaming it.
 */
package com.youzan.mobile.group_purchase.remote.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CommonJsonObjectResponse extends BaseResponse {

    @SerializedName("response")
    public JsonObject resp;
}
