/*
 * Result of a scan verification: data carries the card type, the verify page URL and the fan info.
 */
package com.dornevik.kdt.business.verification.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * desc: 核销类型和卡券信息
 */
public class VerifyResponse extends BaseResponse {

    @SerializedName("response")
    public Data data;

    @Keep
    public static final class Data {
        public Long benefitId = 0L;
        public String cardNo;
        @SerializedName("type")
        public int type;// 卡券类型
        @SerializedName("verifyPageUrl")
        public String verifyPageUrl;// 核销页面地址
        @SerializedName("fansInfo")
        public FansDTO fansInfo; //粉丝信息
    }

    @Keep
    public class FansDTO {

        @SerializedName("buyerId")
        public long buyerId;
        @SerializedName("fansId")
        public long fansId;
        @SerializedName("fansType")
        public String fansType;
    }
}
