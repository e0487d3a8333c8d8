package com.youzan.mobile.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The "error_response" block of a gateway (Carmen) reply: the code and message, and the
 * business sub-code, sub-message and sub-data where the service gives them.
 */
@Keep
public class ErrorResponse {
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

    public ErrorResponse() {
    }

    public ErrorResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
