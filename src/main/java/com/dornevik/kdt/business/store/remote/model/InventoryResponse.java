/*
 * Gson model for the multi-store inventory search reply. Its nested response object carries only
 * the list of goods items with prices, read from the "items" key.
 */
package com.dornevik.kdt.business.store.remote.model;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemWithPriceEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * <p>
 * description: InventoryResponse，搜索库存商品接口返回model
 */

public class InventoryResponse extends BaseResponse {

    public static class Response {

        @SerializedName("items")
        public List<NewMultiStoreGoodsItemWithPriceEntity> items;

    }

    @SerializedName("response")
    public Response response;

}
