/*
 * Gson target for the fan search reply, nesting the match list two levels deep under the base
 * response fields.
 */
package com.dornevik.kdt.business.customer.remote.http.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.customer.model.FansSearchItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Fans matching a search; the matches sit at response.data.data.
 */
public class SearchResultResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("data")
        public Data data;
    }

    /**
     * The inner "data" key is bound to the items field, so in code the path is
     * response.data.items.
     */
    public static final class Data {
        @SerializedName("data")
        public List<FansSearchItem> items;
    }
}
