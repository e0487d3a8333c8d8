/*
 * Parses a page of SimpleGoodsModel items from response.items, together with an int total.
 */
package com.dornevik.kdt.business.goods.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.goods.entity.SimpleGoodsModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class SelectSimpleGoodResponse extends BaseResponse {

    @SerializedName("response")
    public SelectSimpleGoodBody response;

    public static final class SelectSimpleGoodBody {
        @SerializedName("items")
        public List<SimpleGoodsModel> items;
        /**
         * total comes from its own key and is not checked against items; it defaults to 0 when
         * absent.
         */
        @SerializedName("total")
        public int total;
    }
}
