/*
 * Gson model for one page of goods tags. The nested response holds the tag list and the server's
 * total count, and the inventory fragment uses both for paging.
 */
package com.dornevik.kdt.business.store.remote.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * <p>
 * description: GoodsTagResponse，获取标签的接口返回model，
 */

public class GoodsTagResponse extends BaseResponse {

    @Keep
    public static class Response {

        /**
         * The total is compared against loaded plus hidden tags to decide whether another page
         * exists.
         */
        @SerializedName("total_results")
        public int totalResult;

        @SerializedName("tags")
        public List<GoodsTagEntity> tags;

    }

    @SerializedName("response")
    public Response response;

}
