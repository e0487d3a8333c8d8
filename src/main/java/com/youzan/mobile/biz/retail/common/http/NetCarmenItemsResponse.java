/*
 * Gson model for a paged response whose payload may arrive under items, list or data. getData
 * hides which of those keys the server used, so callers read one value.
 */
package com.youzan.mobile.biz.retail.common.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zannet.response.NetCarmenErrorResponse;

@Keep
public class NetCarmenItemsResponse<T> {
    public NetCarmenErrorResponse error_response;
    public CarmenItemsResponse<T> response;

    @Keep
    public static class CarmenItemsResponse<R> {
        public int total;

        @SerializedName("page_no")
        public int pageNo;

        @SerializedName("page_size")
        public int pageSize;

        @SerializedName("data")
        public R data;

        @SerializedName("list")
        public R list;

        @SerializedName("items")
        public R items;

        /**
         * Priority is items, then list, then data. If items is null and list is set, list is
         * returned; if all three are null, the result is null.
         */
        public R getData() {
            if (items != null) {
                return items;
            } else {
                return list == null ? data : list;
            }

        }
    }
}
