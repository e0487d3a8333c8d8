/*
 * Keeps the whole certification reply as a map; Gson turns untyped JSON numbers into Double, so 1
 * reads back as 1.0.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.Map;

/**
 * 店主认证
 */
@Keep
public class TeamCertifyResponse2 extends BaseResponse {
    @SerializedName("response")
    public Map<String, Object> response;
}
