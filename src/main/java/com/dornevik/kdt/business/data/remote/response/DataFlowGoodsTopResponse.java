/*
 * Holds the browse top-goods reply: Gson reads the response key as a list of
 * DataFlowGoodsTopEntity, left null when the key is missing.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.DataFlowGoodsTopEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class DataFlowGoodsTopResponse extends BaseResponse{

    @SerializedName("response")
    public List<DataFlowGoodsTopEntity> response;

}
