/*
 * Reads three delivery options from response: self pickup, city delivery and express. They are
 * boxed Booleans, so a missing key gives null rather than false.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class GetShopDeliveryResponse extends BaseResponse {

    @SerializedName("response")
    public Data data;

    public class Data {
        @SerializedName("selfPick")
        public Boolean selfPick;

        @SerializedName("cityDelivery")
        public Boolean cityDelivery;

        @SerializedName("express")
        public Boolean express;
    }
}
