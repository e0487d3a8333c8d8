/*
 * Holds the top-goods reply of the order and chain trade calls, read from the response key as a
 * list of DataTradeGoodsTopEntity.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.DataTradeGoodsTopEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class DataTradesGoodsTopResponse extends BaseResponse{

    @SerializedName("response")
    public List<DataTradeGoodsTopEntity> response;

}
