/*
 * Data declares no fields, so Gson discards every key inside response; only whether response is
 * present or null survives parsing.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ValidateShopLimitResponse extends BaseResponse{


    @SerializedName("response")
    public Data response;

    public static final class Data {
    }
}
