/*
 * A Gson envelope holding an optional error_response and a response payload of type T.
 */
package com.youzan.hotpatch.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CommonResponse<T> {

    @SerializedName("error_response")
    public ErrorResponse error_response;

    @SerializedName("response")
    public T response;
}
