/*
 * Balance reply shared by two wallet calls; every amount and number inside response stays a
 * String, so any arithmetic needs a parse first and the server's formatting is kept.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 钱包余额response
 */
@Keep
public class WalletBalanceResponce extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public class Response {
        @SerializedName("available")
        public String available;
        @SerializedName("unsettled_income")
        public String unsettled_income;
        @SerializedName("total_income")
        public String total_income;
        @SerializedName("all_income")
        public String all_income;
        @SerializedName("freeze")
        public String freeze;
        @SerializedName("codpay")
        public String codpay;
        @SerializedName("acct_no")
        public String acct_no;
        @SerializedName("user_no")
        public String user_no;
    }
}
