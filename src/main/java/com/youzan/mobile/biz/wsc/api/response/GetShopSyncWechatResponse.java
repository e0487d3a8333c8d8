/*
 * Reads response.sync_wechat_card as a primitive boolean, so a missing flag reads as false; data
 * is null when response is absent.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class GetShopSyncWechatResponse extends BaseResponse{

    @SerializedName("response")
    public Data data;

    public class Data {
        @SerializedName("sync_wechat_card")
        public boolean syncWechatCard;
    }
}
