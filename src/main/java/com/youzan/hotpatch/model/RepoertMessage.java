package com.youzan.hotpatch.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Detail of a patch report: the error code and its message, sent as JSON in the "message" field.
 */
@Keep
public class RepoertMessage {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    public RepoertMessage(int code, String msg) {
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
