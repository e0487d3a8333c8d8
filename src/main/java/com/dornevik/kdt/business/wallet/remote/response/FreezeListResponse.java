/*
 * Body of the freeze list query, mapping response.list onto FreezeEntity items.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.FreezeEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * 冻结列表
 */
@Keep
public class FreezeListResponse extends BaseResponse {
    /**
     * Null when the reply has no response object, so check it before reading freezeList.
     */
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("list")
        public List<FreezeEntity> freezeList;
    }
}
