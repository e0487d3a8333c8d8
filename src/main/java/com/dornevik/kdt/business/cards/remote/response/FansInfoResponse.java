/*
 * Gson model for the base-info reply: the JSON "response" object is read into the inner Response,
 * whose "fans_info" member becomes a FansBasicInfoModel.
 */
package com.dornevik.kdt.business.cards.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.cards.entity.FansBasicInfoModel;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Fan Info basic response
 *
 */
@Keep
public class FansInfoResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("fans_info")
        public FansBasicInfoModel fansInfo;
    }
}
