/*
 * Gson body for captcha verification, carrying the is_success flag and the expire_at value under
 * response.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Response
 * {
 * "status":200,
 * "version":"V1",
 * "error":null,
 * "msg":"",
 * "response":{
 * "expire_at":1472183135,
 * "is_success":true
 * }
 * }
 */
public class VerifyCaptchaResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("is_success")
        public boolean success;

        /**
         * Typed as a String; Gson also reads a numeric JSON value, like the one in the sample
         * above, into this field as its text.
         */
        @SerializedName("expire_at")
        public String expireAt;
    }
}
