/*
 * Gson model for the offline store detail reply, whose "response" object is parsed straight into a
 * MultiStoreEntity.
 */
package com.dornevik.kdt.business.store.remote.model;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * <p>
 * description: OfflineStoreInfoResponse，获取门店详情接口返回model
 */

public class OfflineStoreInfoResponse extends BaseResponse {

    @SerializedName("response")
    public MultiStoreEntity response;

}
