/*
 * Gson model that keeps the "response" JSON member as a single String.
 */
package com.dornevik.kdt.business.cards.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class FollowerSearchResponse extends BaseResponse {

    @SerializedName("response")
    public String response;

}
