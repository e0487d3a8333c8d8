/*
 * Gson places a version-check reply's "response" object in versionInfo as an AppVersionModel.
 */
package com.dornevik.kdt.medium.remote.update.remote;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class CheckVersionResponse extends BaseResponse {
    @SerializedName("response")
    public AppVersionModel versionInfo;
}
