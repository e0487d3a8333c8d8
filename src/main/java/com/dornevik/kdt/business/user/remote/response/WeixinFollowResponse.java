/*
 * Reads response as a primitive boolean, so an absent key leaves isFoolow false.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class WeixinFollowResponse extends BaseResponse {

    @SerializedName("response")
    public boolean isFoolow;
}
