/*
 * Reply of the withdrawal account switch; response is a plain boolean, false when the key is
 * missing.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class SwitchResponse extends BaseResponse {
    @SerializedName("response")
    public boolean response;
}
