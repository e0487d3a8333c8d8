/*
 * Maps the response key to a nested class with no fields, so Gson keeps none of its contents;
 * @Keep exempts the class from code shrinking.
 */
package com.dornevik.kdt.business.data.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class MenuResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static class Response {

    }
}
