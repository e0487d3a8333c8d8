/*
 * Error body with a numeric code and a message read from "msg".
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ErrorResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}
