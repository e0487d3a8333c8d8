/*
 * Binds response directly to a JSON array of WechatCardColor text and value pairs, with no
 * wrapping object.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.WechatCardColor;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class GoodsCardColorListResponse extends BaseResponse {
    @SerializedName("response")
    public List<WechatCardColor> cardColorList;
}
