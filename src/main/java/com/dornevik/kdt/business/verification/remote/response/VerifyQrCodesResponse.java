/*
 * Gson maps the "response" object of the self-fetch code query onto a VerifyQrCodeEntity in data.
 */
package com.dornevik.kdt.business.verification.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.verification.entity.VerifyQrCodeEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 核销码返回结果
 */
public class VerifyQrCodesResponse extends BaseResponse {

    @SerializedName("response")
    public VerifyQrCodeEntity data;
}
