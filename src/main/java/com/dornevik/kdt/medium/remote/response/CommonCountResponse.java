/*
 * Gson maps the reply's "response" member to an inner Response with no fields, so only that
 * member's presence is kept.
 */
package com.dornevik.kdt.medium.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CommonCountResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {

    }
}
