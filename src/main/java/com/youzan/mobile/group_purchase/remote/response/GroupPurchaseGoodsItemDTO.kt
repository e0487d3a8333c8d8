/*
 * Describes one goods entry. Alternate names let Gson decode either of two JSON spellings into the
 * same fields.
 */
package com.youzan.mobile.group_purchase.remote.response

import com.google.gson.annotations.SerializedName

class GroupPurchaseGoodsItemDTO {


    @SerializedName("name")
    var name: String? = null

    @SerializedName(value = "inventory", alternate = ["stock_num"])
    var inventory: Long? = null

    @SerializedName(value = "sales", alternate = ["sold_num"])
    var sales: Long? = null

    @SerializedName(value = "picUrl", alternate = ["thumb_image"])
    var picUrl: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName(value = "id", alternate = ["kdt_goods_id"])
    var goodsId: Long? = null

    /**
     * Stays true when optional is absent, because Gson runs the no-argument constructor.
     */
    @SerializedName("optional")
    var optional: Boolean = true

}
