/*
 * Holds an error code and message. Gson fills it from the JSON keys "code" and "msg", or
 * BaseTask's error handlers build it directly.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.response;

import com.google.gson.annotations.SerializedName;

/**
 * 错误响应
 */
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

}
