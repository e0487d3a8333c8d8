/*
 * Reply of the shop certification query: the certification record is typed as CertifyResultItem,
 * while solutions is left as a raw JsonObject.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.CertifyResultItem;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 店主认证
 */
@Keep
public class TeamCertifyResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("certification")
        public CertifyResultItem certification;
        /**
         * Any keys are accepted here; readers must look them up by name.
         */
        @SerializedName("solutions")
        public JsonObject solutions;
    }

}
