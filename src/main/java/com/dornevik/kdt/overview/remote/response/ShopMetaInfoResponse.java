/*
 * Gson body for shop meta information; the field is named data, but the annotation maps it from
 * the JSON key "response" onto ShopMetaInfoEntity.
 */
package com.dornevik.kdt.overview.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.ShopMetaInfoEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 店铺元信息
 */
@Keep
public class ShopMetaInfoResponse extends BaseResponse{
    @SerializedName("response")
    public ShopMetaInfoEntity data;
}
