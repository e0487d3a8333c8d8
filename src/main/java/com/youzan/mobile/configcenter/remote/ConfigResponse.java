package com.youzan.mobile.configcenter.remote;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Answer of {@link ConfigCenterService#configs}: under "response", an object with the new
 * "version" and the "patches" array that ZanConfigCenter applies.
 */
public class ConfigResponse extends BaseResponse {

    @SerializedName("response")
    public JsonObject data;
}
