package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * One service account, as the detail, subscribe and push-notice calls return it.
 */
@Keep
public class HeadlineServiceAccountDetailResponse extends BaseResponse {
    @SerializedName("response")
    public HeadlineServiceAccountEnity response;
}
