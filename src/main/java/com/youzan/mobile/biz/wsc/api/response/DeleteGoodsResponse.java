/*
 * Reads response.is_success into a boolean. A missing flag leaves false, and a missing response
 * object leaves response null.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class DeleteGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("is_success")
        public boolean isSuccess;

    }
}
