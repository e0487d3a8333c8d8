/*
 * Gson model for a string map nested under response.data. Gson fills a LinkedHashMap, so entries
 * keep the order in which they appear in the JSON.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.LinkedHashMap;

public class ExpressListResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("data")
        public LinkedHashMap<String, String> expressMap;
    }
}
