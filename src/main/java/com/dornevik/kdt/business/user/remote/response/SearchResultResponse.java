/*
 * Three-level Gson mapping for fan search results: response, then data, then data again, ending in
 * a list of FansSearchItem. FansService.searchFans returns it, and callers reach the list as
 * response.searchData.items.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.FansSearchItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class SearchResultResponse extends BaseResponse {


    @SerializedName("response")
    public Response response;


    public final static class Response {
        @SerializedName("data")
        public Data searchData;


        public final static class Data {
            @SerializedName("data")
            public List<FansSearchItem> items;
        }
    }
}
