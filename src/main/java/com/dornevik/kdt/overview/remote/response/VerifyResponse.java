/*
 * Gson body for VerifyService.verifyCode: the "response" object gives the verification page URL
 * and an integer type.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class VerifyResponse extends BaseResponse {
    @SerializedName("response")
    public Data data;

    public static final class Data {
        @SerializedName("verifyPageUrl")
        public String verifyPageUrl;

        /**
         * Stays 0 when the key is absent.
         */
        @SerializedName("type")
        public int type;

    }
}
