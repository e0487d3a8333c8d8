package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * The result of adding or removing a favourite headline.
 */
@Keep
public class HeadlineFavorResponse extends BaseResponse {
    @SerializedName("response")
    public boolean response;
}
