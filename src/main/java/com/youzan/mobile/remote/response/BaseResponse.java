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

    @Keep
    public static class ErrorResponse {
        @SerializedName("code")
        public int code = -1;
        @SerializedName("msg")
        public String msg;
        @SerializedName("sub_code")
        public int subCode;
        @SerializedName("sub_msg")
        public String subMsg;
        @SerializedName("sub_data")
        public String subData;
    }
}
