/*
 * Body wrapper whose "response" object maps onto an inner class with no fields, so Gson reads no
 * values from it.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class HeadlineResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response{

    }
}
