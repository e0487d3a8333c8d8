/*
 * Gson model for one page of items plus a paginator with page number, page size and total count.
 * The paginator accepts both camelCase and snake_case keys for size and count.
 */
package com.youzan.mobile.biz.retail.common.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zannet.response.NetCarmenErrorResponse;

import java.util.List;

@Keep
public class NetCarmenPaginatorDataResponse<T> {
    @SerializedName("items")
    public List<T> items;

    @SerializedName("paginator")
    public Paginator paginator;

    public NetCarmenErrorResponse error_response;

    @Keep
    public static class Paginator {
        @SerializedName("page")
        public long page;

        @SerializedName(value = "pageSize", alternate = {"page_size"})
        public long pageSize;

        @SerializedName(value = "totalCount", alternate = {"total_count"})
        public long totalCount;
    }
}
