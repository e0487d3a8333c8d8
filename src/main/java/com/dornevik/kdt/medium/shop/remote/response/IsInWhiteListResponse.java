/*
 * Gson shape of a whitelist query reply: the inherited BaseResponse fields plus a response object
 * whose is_in_whitelist flag lands in inWhitelist.
 */
package com.dornevik.kdt.medium.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class IsInWhiteListResponse extends BaseResponse {
    @SerializedName("response")
    public Data response;

    public static final class Data {
        @SerializedName("is_in_whitelist")
        public boolean inWhitelist;
    }
}
