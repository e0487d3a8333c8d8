/*
 * Shared Gson body for calls that only report whether they succeeded, read from
 * response.is_success.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 返回是否成功的response，重置密码，申请校验码都共用
 */
public class SuccessOrNotResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    /**
     * Reads the nested field directly, so a body with no response object throws
     * NullPointerException here.
     */
    public boolean isSuccessful() {
        return response.success;
    }

    public static class Response {
        @SerializedName("is_success")
        public boolean success;
    }
}
