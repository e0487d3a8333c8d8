/*
 * Here response is a JSON array, not an object, so it parses straight into a list of
 * WechatCardColor entries.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.goods.entity.WechatCardColor;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 微信卡券颜色list响应
 */
public class GoodsCardColorListResponse extends BaseResponse {
    @SerializedName("response")
    public List<WechatCardColor> cardColorList;
}
