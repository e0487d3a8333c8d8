/*
 * Wraps the benefit verification result: Gson maps the "response" object onto data as a
 * VerifyBenefitResultEntity.
 */
package com.dornevik.kdt.business.verification.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.verification.entity.VerifyBenefitResultEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * desc: 验证权益返回
 */
public class VerifyBenefitResponse extends BaseResponse {

    @SerializedName("response")
    public VerifyBenefitResultEntity data;

}
