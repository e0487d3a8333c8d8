package com.youzan.mobile.zanlog.upload.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The file store's reply: code 0 for success, a message, and the stored file's data.
 */
@Keep
public class QiNiuResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
