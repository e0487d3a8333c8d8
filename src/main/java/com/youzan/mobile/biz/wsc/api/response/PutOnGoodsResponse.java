/*
 * Has the same shape as the pull-off response: response.item binds to one GoodsListEntity and is
 * null when the key is missing.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 上架商品
 */
public class PutOnGoodsResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("item")
        public GoodsListEntity item;
    }
}
