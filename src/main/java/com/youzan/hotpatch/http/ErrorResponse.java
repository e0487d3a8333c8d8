/*
 * A Gson model for an API error: a numeric code plus a message.
 */
package com.youzan.hotpatch.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ErrorResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;
}
