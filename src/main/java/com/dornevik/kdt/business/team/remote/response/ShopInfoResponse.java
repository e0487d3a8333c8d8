/*
 * Maps the response object onto a ShopInfoEntity, which callers read through the field data.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopInfoResponse extends BaseResponse {

    @SerializedName("response")
    public ShopInfoEntity data;
}
