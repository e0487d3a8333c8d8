/*
 * Maps the response object onto a ShopMetaInfoEntity read through data; @Keep shields the class
 * from shrinking tools.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ShopMetaInfoEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShopMetaInfoResponse extends BaseResponse {

    @SerializedName("response")
    public ShopMetaInfoEntity data;

}
