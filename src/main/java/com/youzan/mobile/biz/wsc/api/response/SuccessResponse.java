/*
 * Generic result wrapper that reads response.is_success into a boolean, which is false when the
 * key is missing.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SuccessResponse extends BaseResponse{

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("is_success")
        public boolean isSuccess;
    }

}
