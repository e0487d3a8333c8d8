/*
 * Gson model for the error part that API replies share. A non-null errorResponse marks the reply
 * as failed, and ErrorCheckerTransformer turns that into a stream error.
 */
package com.youzan.content.dispatch.network;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    @Keep
    public static final class ErrorResponse {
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
