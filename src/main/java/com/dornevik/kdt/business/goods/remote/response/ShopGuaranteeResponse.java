/*
 * Parses the shop's secured-transactions flag, which is nested as
 * response.shop.status.is_secured_transactions. Gson leaves any missing level null, so a reader
 * must check response, shop and status in turn before using securedTransactions.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopGuaranteeResponse extends BaseResponse {

    @SerializedName("response")
    public ShopGuaranteeBody response;

    public static final class ShopGuaranteeBody {

        @SerializedName("shop")
        public ShopBody shop;

        public static final class ShopBody {

            @SerializedName("status")
            public ShopStatusBody status;

            public static final class ShopStatusBody {

                @SerializedName("is_secured_transactions")
                public boolean securedTransactions;
            }
        }
    }
}
