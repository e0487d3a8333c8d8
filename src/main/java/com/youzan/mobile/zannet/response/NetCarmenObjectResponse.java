package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A Carmen reply with one object: "response" or "error_response"; the absent one stays null.
 */
@Keep
public class NetCarmenObjectResponse<T> {
    @SerializedName("response")
    public T response;

    @SerializedName("error_response")
    public NetCarmenErrorResponse error_response;
}
