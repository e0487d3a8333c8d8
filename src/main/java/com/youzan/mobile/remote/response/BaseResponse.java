package com.youzan.mobile.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Every gateway (Carmen) reply: a business payload (declared by the subclasses) or an
 * "error_response" block. A non-null errorResponse means the call failed, whatever its code.
 */
public class BaseResponse {

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    /** The same block as {@link com.youzan.mobile.remote.response.ErrorResponse}, by its older name. */
    @Keep
    public static class ErrorResponse extends com.youzan.mobile.remote.response.ErrorResponse {
    }
}
