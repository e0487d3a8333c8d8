package com.dornevik.kdt.business.store.remote.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Reply of youzan.shop.config.whitelist query: whether the shop is on the white list of the key
 * asked about.
 */
@Keep
public class StoreWhiteListResponse extends BaseResponse {

    @SerializedName("response")
    private boolean response;

    public boolean getResponse() {
        return response;
    }
}
