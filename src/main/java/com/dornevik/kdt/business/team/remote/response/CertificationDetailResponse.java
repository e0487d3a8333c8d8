/*
 * Wraps a CertificationDetailModel; with no @SerializedName, Gson matches the field name, so the
 * JSON key is response.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CertificationDetailResponse extends BaseResponse {

    public CertificationDetailModel response;
}
