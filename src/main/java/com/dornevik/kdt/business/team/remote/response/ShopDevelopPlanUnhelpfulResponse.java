/*
 * Maps the response array onto a list of ShopDevelopPlanUnhelpfulEntity items; the Java field name
 * differs from the JSON key, which stays response.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopDevelopPlanUnhelpfulEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class ShopDevelopPlanUnhelpfulResponse extends BaseResponse {

    @SerializedName("response")
    public List<ShopDevelopPlanUnhelpfulEntity> shopDevelopPlanUnhelpfulEntityList;
}
