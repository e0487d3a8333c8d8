/*
 * Gson wrapper carrying a success flag, code, message and the paginated data.
 * CarmenPaginatorCheckerTransformer treats a null data as a failure.
 */
package com.youzan.mobile.biz.retail.common.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zannet.response.NetCarmenErrorResponse;

@Keep
public class NetCarmenPaginatorResponse<T> {
    @SerializedName("success")
    public boolean success;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public NetCarmenPaginatorDataResponse<T> data;

    public NetCarmenErrorResponse error_response;
}
