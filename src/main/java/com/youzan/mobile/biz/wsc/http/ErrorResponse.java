/*
 * Holds a server error's numeric code and message. The SerializedName keys let Gson fill it from
 * an error_response object, and BaseTask also builds it directly from flat bodies and request
 * failures.
 */
package com.youzan.mobile.biz.wsc.http;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ErrorResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public ErrorResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
