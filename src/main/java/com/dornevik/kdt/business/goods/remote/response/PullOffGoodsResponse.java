/*
 * Parses a pull-off reply whose response object carries one GoodsListEntity under the item key;
 * item is null when that key is missing.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class PullOffGoodsResponse extends BaseResponse {

    @SerializedName("response")
    public PullOffGoodsBody response;

    public static final class PullOffGoodsBody {
        @SerializedName("item")
        public GoodsListEntity item;
    }
}
