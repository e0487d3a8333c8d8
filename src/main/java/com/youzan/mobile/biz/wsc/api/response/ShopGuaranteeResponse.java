/*
 * Mirrors the nested path response.shop.status.is_secured_transactions with one static class per
 * level. Any missing level leaves that object null, so reading the flag needs a null check at
 * response, shop and status. A missing flag reads as false.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopGuaranteeResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("shop")
        public Shop shop;

        public static final class Shop {

            @SerializedName("status")
            public Status status;

            public static final class Status {
                @SerializedName("is_secured_transactions")
                public boolean isSecuredTransactions;

            }
        }

    }

}
