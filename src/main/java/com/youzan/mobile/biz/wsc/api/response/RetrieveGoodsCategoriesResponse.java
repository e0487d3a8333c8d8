/*
 * Response has no fields, so Gson skips every key inside the response object and keeps only
 * whether the object was present.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class RetrieveGoodsCategoriesResponse extends BaseResponse {

    @SerializedName("response")
    public RetrieveGoodsCategoriesResponse.Response response;

    public static final class Response {
    }
}
