/*
 * Deprecated Gson model of an error body that maps the JSON keys code and msg into fields; only
 * code has a getter.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

import com.google.gson.annotations.SerializedName;

/**
 * 错误返回
 */
@Deprecated
public class ErrorResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
