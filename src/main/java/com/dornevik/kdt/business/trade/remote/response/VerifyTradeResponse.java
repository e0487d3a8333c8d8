/*
 * Gson model for a trade verification result: response.is_success is read into Data.isSuccess,
 * which stays false when the key is absent.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class VerifyTradeResponse extends BaseResponse {

    @SerializedName("response")
    public Data response;

    public static final class Data {

        @SerializedName("is_success")
        public boolean isSuccess;
    }
}
