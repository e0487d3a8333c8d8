/*
 * Binds response.items to SimpleGoodsModel entries and response.total to an int. total is read
 * separately from the server, so it need not equal items.size(), and a missing total reads as 0.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.SimpleGoodsModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 查询商品简要信息
 */
public class SelectSimpleGoodResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {

        @SerializedName("total")
        public int total;

        @SerializedName("items")
        public List<SimpleGoodsModel> items;

    }
}
