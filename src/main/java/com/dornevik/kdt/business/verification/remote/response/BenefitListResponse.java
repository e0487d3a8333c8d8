/*
 * Gson shape for the benefit list call. The "response" JSON object becomes data, whose items list
 * holds the benefit entries; either can be null when its key is missing.
 */
package com.dornevik.kdt.business.verification.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.verification.entity.BenefitEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class BenefitListResponse extends BaseResponse {

    @SerializedName("response")
    public Data data;

    @Keep
    public static final class Data {
        public List<BenefitEntity> items;
    }

}
