/*
 * Gson-mapped result of creating a goods item: its item id, its SKU ids and an alias, each read
 * from a snake_case JSON key.
 */
package com.youzan.mobile.biz.retail.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OnlineCreateGoodsResponse {
    @SerializedName("item_id")
    public long itemId;

    @SerializedName("sku_id")
    public List<Long> skuId;

    @SerializedName("alias")
    public String alias;
}
