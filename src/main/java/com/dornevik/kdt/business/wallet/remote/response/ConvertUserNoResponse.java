package com.dornevik.kdt.business.wallet.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Reply of convertUserNo: the shop's merchant number at the payment side, which the withdrawal
 * account switch is then sent with.
 */
public class ConvertUserNoResponse extends BaseResponse {

    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
