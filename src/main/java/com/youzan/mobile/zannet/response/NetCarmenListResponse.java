package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A Carmen reply with a list: "response" (whose "list" holds the payload) or "error_response";
 * the absent one stays null.
 */
@Keep
public class NetCarmenListResponse<T> {
    @SerializedName("response")
    public ListResponse<T> response;

    @SerializedName("error_response")
    public NetCarmenErrorResponse error_response;

    /**
     * The "response" object of a list reply.
     */
    @Keep
    public static class ListResponse<T> {
        @SerializedName("list")
        public T list;
    }
}
