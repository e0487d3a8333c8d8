/*
 * Parses a list of goods groups: response.tags becomes a list of GoodsTagEntity and total_results
 * an int count.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class RetrieveGroupsResponse extends BaseResponse {
    @SerializedName("response")
    public RetrieveGroupsBody response;

    public static final class RetrieveGroupsBody {
        @SerializedName("tags")
        public List<GoodsTagEntity> tags;
        /**
         * total_results is parsed separately from the list, and nothing here ties it to
         * tags.size().
         */
        @SerializedName("total_results")
        public int totalResults;
    }
}
