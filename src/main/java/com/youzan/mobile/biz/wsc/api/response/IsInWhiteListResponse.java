/*
 * Reads response.is_in_whitelist into a primitive boolean, so a missing flag means false; the
 * response object itself may be null.
 */
package com.youzan.mobile.biz.wsc.api.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class IsInWhiteListResponse extends BaseResponse {
    @SerializedName("response")
    public Data response;

    public static final class Data {
        @SerializedName("is_in_whitelist")
        public boolean isInWhitelist;
    }
}
