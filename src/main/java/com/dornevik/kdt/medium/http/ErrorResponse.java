/*
 * Deprecated Gson-mapped holder for an error code and message, set once by the constructor and
 * read through its two getters.
 */
package com.dornevik.kdt.medium.http;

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
