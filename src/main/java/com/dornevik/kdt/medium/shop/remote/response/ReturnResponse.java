/*
 * Gson shape of a reply that only reports an outcome: the response object's is_success flag is
 * read into Data.success.
 */
package com.dornevik.kdt.medium.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ReturnResponse extends BaseResponse {
    @SerializedName("response")
    public Data response;

    public static class Data {
        @SerializedName("is_success")
        public boolean success;
    }
}
