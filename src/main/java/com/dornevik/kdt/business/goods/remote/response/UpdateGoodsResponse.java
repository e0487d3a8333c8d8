/*
 * Parses an update reply whose response.item holds a GoodsListEntity; each level stays null when
 * its key is missing.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class UpdateGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public UpdateGoodsBody response;

    public static final class UpdateGoodsBody {
        @SerializedName("item")
        public GoodsListEntity item;
    }
}
