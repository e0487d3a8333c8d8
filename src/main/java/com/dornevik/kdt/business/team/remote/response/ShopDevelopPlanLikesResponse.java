/*
 * Maps the response object onto a single ShopDevelopPlanLikesEntity, exposed under the field name
 * shopDevelopPlanLikesEntity rather than response.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopDevelopPlanLikesEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class ShopDevelopPlanLikesResponse extends BaseResponse {

    @SerializedName("response")
    public ShopDevelopPlanLikesEntity shopDevelopPlanLikesEntity;

}
