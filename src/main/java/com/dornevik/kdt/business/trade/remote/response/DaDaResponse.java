/*
 * Gson model whose "response" JSON value is read straight into a boolean success flag, with no
 * nested object.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class DaDaResponse extends BaseResponse {

    @SerializedName("response")
    public boolean success;
}
