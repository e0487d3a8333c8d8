/*
 * Exposes the response object through a field named data rather than response; its
 * sync_wechat_card flag becomes syncWechatCard.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 获取应用是否需要同步微信卡券
 */
public class GetShopSyncWechatResponse extends BaseResponse {

    @SerializedName("response")
    public SyncWechatBody data;

    public class SyncWechatBody {
        @SerializedName("sync_wechat_card")
        public boolean syncWechatCard;
    }
}
