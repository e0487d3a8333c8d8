package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * A Carmen gateway reply carrying one object under "response".
 */
public class CarmenResponse<T> extends BaseResponse {

    @SerializedName("response")
    public T response;
}
