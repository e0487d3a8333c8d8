/*
 * Gson model for the multi-store stock update reply, whose "response" object is parsed into a
 * MultiStockModel.
 */
package com.dornevik.kdt.business.store.remote.model;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.store.entity.MultiStockModel;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * <p>
 * description: StockResponse，多门店更新库存接口返回model
 */

public class StockResponse extends BaseResponse {

    @SerializedName("response")
    public MultiStockModel response;

}
