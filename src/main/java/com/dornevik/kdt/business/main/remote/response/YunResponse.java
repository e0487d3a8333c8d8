/*
 * Cloud-show response: Gson fills the nested Response with a URL string and a pop flag. @Keep on
 * both classes keeps their names intact for reflection.
 */
package com.dornevik.kdt.business.main.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class YunResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    @Keep
    public class Response {

        @SerializedName("urlString")
        public String urlString;

        @SerializedName("pop")
        public boolean pop;
    }
}
