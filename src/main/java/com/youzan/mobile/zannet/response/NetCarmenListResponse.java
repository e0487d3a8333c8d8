package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Carmen reply with a list: "response" or "error_response"; the absent one stays null.
 */
@Keep
public class NetCarmenListResponse<T> {
    @SerializedName("response")
    public List<T> response;

    @SerializedName("error_response")
    public NetCarmenErrorResponse error_response;
}
