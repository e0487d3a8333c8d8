/*
 * Reads only a version string from response.version; Gson drops any other keys inside the response
 * object because Data declares none.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ReturnDetailResponse extends BaseResponse {
    @SerializedName("response")
    public Data response;

    public static class Data {
        @SerializedName("version")
        public String version;
    }
}
