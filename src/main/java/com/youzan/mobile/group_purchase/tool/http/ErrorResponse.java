/*
 * Code and message of an error, filled by Gson from "code" and "msg" fields or built directly by
 * BaseTask.
 */
package com.youzan.mobile.group_purchase.tool.http;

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
