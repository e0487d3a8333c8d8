package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Carmen gateway reply carrying a list under "response".
 */
public class CarmenListResponse<T> extends BaseResponse {

    @SerializedName("response")
    public List<T> response;
}
