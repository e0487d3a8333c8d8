/*
 * Gson-mapped response whose JSON "response" field binds to an empty nested Response holder.
 */
package com.youzan.mobile.tabmine.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class UreadResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {

    }
}
