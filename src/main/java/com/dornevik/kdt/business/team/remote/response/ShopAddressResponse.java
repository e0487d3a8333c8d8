/*
 * Parses the detail of one address, mapping the response object onto a ShopAddressModel held in
 * response.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopAddressModel;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * @desc 地址详情的返回
 */

public class ShopAddressResponse extends BaseResponse{

    @SerializedName("response")
    public ShopAddressModel response;

}
