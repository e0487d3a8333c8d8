/*
 * Gson-mapped envelope for paged results: the "response" key fills a PaginatorResponse, and the
 * "error_response" key fills an error object.
 */
package com.youzan.mobile.zannet.response.paginator;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zannet.response.NetCarmenErrorResponse;

@Keep
public class NetCarmenPaginatorResponse<E> {
    @SerializedName("response")
    public PaginatorResponse<E> response;

    @SerializedName("error_response")
    public NetCarmenErrorResponse error_response;

}
