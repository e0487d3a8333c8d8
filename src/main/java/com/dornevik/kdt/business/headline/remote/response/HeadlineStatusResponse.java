package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * The user's status for one headline (such as whether it is a favourite), kept as the server
 * sends it.
 */
@Keep
public class HeadlineStatusResponse extends BaseResponse {
    @SerializedName("response")
    public JsonObject response;
}
