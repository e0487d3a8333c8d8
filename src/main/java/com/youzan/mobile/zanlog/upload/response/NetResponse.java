package com.youzan.mobile.zanlog.upload.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply: the payload under "response", or an error under "error_response".
 */
@Keep
public class NetResponse<T> {

    @SerializedName("response")
    public T response;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    @Keep
    public static class ErrorResponse {
        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;
    }
}
