/*
 * Pairs a tag list with a goods list for Gson, which uses the "tags" and "goods" keys.
 */
package com.dornevik.kdt.business.marketing.model

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class TagsAndGoodsEnity(tag: List<CouponItem.TagEntity>?, good: List<GoodsListEntity>?) {

    @SerializedName("tags")
    var tags: List<CouponItem.TagEntity>? = null
    @SerializedName("goods")
    var goods: List<GoodsListEntity>? = null

    /**
     * Stores both lists by reference, and either may be null.
     */
    init {
        tags = tag
        goods = good
    }
}
