/*
 * Parses a personal Weixin certification reply laid out like CertificationResponse, with an err
 * code, a msg and a result, except that result is a PersonalWeixinCertResult object rather than an
 * int.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.PersonalWeixinCertResult;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class PersonalWeixinCertResponse extends BaseResponse {
    @SerializedName("response")
    public PersonalWeixinCertModel response;

    @Keep
    public class PersonalWeixinCertModel {
        @SerializedName("err")
        public int err;

        @SerializedName("msg")
        public String msg;

        @SerializedName("result")
        public PersonalWeixinCertResult result;
    }
}
