/*
 * Parses a put-on reply shaped like the pull-off one: response.item holds a GoodsListEntity, and
 * either level may be null when absent.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class PutOnGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public PutOnGoodsBody response;

    public static final class PutOnGoodsBody {
        @SerializedName("item")
        public GoodsListEntity item;
    }
}
