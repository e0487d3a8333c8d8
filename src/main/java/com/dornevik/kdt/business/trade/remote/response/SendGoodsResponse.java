/*
 * Gson model for a two-level result at response.shipping.is_success. Gson leaves a missing object
 * null, so callers have to null-check both response and shipping before reading isSuccess.
 */
package com.dornevik.kdt.business.trade.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class SendGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public Shipping response;

    public static final class Shipping {

        @SerializedName("shipping")
        public IsSuccessItem shipping;
    }

    public static final class IsSuccessItem {

        @SerializedName("is_success")
        public boolean isSuccess;
    }
}
