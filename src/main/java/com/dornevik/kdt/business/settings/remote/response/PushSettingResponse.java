/*
 * Gson model for the push-setting query: the "response" object carries a single "setting" string.
 */
package com.dornevik.kdt.business.settings.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class PushSettingResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("setting")
        public String setting;
    }
}
