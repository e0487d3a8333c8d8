/*
 * Parses a delete reply in which response.is_success maps to success. success is false when the
 * key is missing, and response itself is null when the object is omitted.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class DeleteGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public DeleteGoodsBody response;

    public static final class DeleteGoodsBody {
        @SerializedName("is_success")
        public boolean success;
    }
}
