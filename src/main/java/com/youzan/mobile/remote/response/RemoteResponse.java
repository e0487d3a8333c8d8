package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * A gateway reply whose payload sits under "response".
 */
public class RemoteResponse<T> extends BaseResponse {

    @SerializedName("response")
    public T response;
}
