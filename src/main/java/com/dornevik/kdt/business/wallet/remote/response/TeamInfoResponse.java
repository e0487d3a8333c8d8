/*
 * Reply of the team info query; the team record is taken from response.is_success and parsed as
 * TeamEntity.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.TeamEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class TeamInfoResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("is_success")
        public TeamEntity teamEntity;
    }
}
