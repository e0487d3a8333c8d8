/*
 * Holds the GoodsDTO list that Gson reads from the response's items key.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TopSaleGoodsDTO {
    @SerializedName("items")
    public List<GoodsDTO> items;
}
