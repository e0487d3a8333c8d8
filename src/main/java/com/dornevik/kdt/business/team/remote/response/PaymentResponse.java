/*
 * Parses a set of payment-method values, each an int read from its own key inside the response
 * object.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class PaymentResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    /**
     * Every field is a primitive int, so a key missing from the JSON reads as 0 rather than null.
     */
    public class Response {
        @SerializedName("alipay")
        public int alipay;

        @SerializedName("unionpay")
        public int unionpay;

        @SerializedName("wxpay")
        public int wxpay;

        @SerializedName("codpay")
        public int codpay;

        @SerializedName("weixin_pay_big_unbind")
        public int weixinPayBigUnbind;

        @SerializedName("weixin_pay_big_sign")
        public int weixinPayBigSign;

        @SerializedName("weixin_pay_origin")
        public int weixinPayOrigin;
    }

}
