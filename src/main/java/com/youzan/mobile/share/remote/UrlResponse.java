package com.youzan.mobile.share.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * The short link the shortener gives for a link.
 */
@Keep
public class UrlResponse extends BaseResponse {

    @SerializedName("response")
    public Data data;

    @Keep
    public static class Data {
        @SerializedName("short_url")
        public String shortUrl;
    }
}
