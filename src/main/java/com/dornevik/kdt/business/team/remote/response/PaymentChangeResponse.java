/*
 * Reads the response key as a single boolean, false when the key is missing.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class PaymentChangeResponse extends BaseResponse {
    @SerializedName("response")
    public boolean changeSuccess;
}
