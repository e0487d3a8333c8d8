/*
 * Binds response.tags to a list of GoodsTagEntity alongside total_results as an int. totalResults
 * comes from the server and is not derived from the list size.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class RetrieveGroupsResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {

        @SerializedName("tags")
        public List<GoodsTagEntity> tags;

        @SerializedName("total_results")
        public int totalResults;
    }
}
