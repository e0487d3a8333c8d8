/*
 * Parses a goods reply into BaseResponse plus a response body; GetGoodsBody declares no fields, so
 * nothing inside that object is kept.
 */
package com.dornevik.kdt.business.goods.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class GetGoodsResponse extends BaseResponse {
    @SerializedName("response")
    public GetGoodsBody response;

    public static class GetGoodsBody {
    }
}
