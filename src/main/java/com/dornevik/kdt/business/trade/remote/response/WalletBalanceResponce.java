/*
 * Gson model for a wallet balance. All eight fields under "response" are kept as strings, so
 * amounts arrive unparsed and callers convert or format them. @Keep on both the outer and the
 * inner class keeps the reflectively bound fields from being removed or renamed by shrinking.
 */
package com.dornevik.kdt.business.trade.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class WalletBalanceResponce extends BaseResponse {

    @SerializedName("response")
    public Response response;

    @Keep
    public class Response {

        @SerializedName("available")
        public String available;

        @SerializedName("all_income")
        public String all_income;

        @SerializedName("total_income")
        public String total_income;

        @SerializedName("unsettled_income")
        public String unsettled_income;

        @SerializedName("codpay")
        public String codpay;

        @SerializedName("freeze")
        public String freeze;

        @SerializedName("acct_no")
        public String acct_no;

        @SerializedName("user_no")
        public String user_no;
    }
}
