/*
 * Gson reads the reply's "response" object into an inner Response whose only field is is_success,
 * mapped to isSuccess.
 */
package com.dornevik.kdt.medium.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CommonBooleanResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;


    public class Response {
        @SerializedName("is_success")
        public boolean isSuccess;

    }
}
