/*
 * Parses a certification result whose response object holds an error code, a message and an
 * integer result.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CertificationResponse extends BaseResponse {
    @SerializedName("response")
    public CertificationModel response;

    @Keep
    public class CertificationModel {
        @SerializedName("err")
        public int err;

        @SerializedName("msg")
        public String msg;

        @SerializedName("result")
        public int result;
    }
}
