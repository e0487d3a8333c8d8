/*
 * Gson body for the business-profile status request: the "response" object carries one isSuccess
 * flag, which stays false when the key is missing.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class BusinessProfileStatusResponse extends BaseResponse {
    @SerializedName("response")
    public StatusData response;

    public static class StatusData {
        @SerializedName("isSuccess")
        public boolean isSuccess;
    }
}
