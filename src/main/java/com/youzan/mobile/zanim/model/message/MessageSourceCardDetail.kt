/*
 * Product or order details decoded from MessageSourceCard's detail string; every field is
 * nullable, so a JSON key that is absent stays null.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageSourceCardDetail {

    @SerializedName("name")
    var name: String? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("imgs")
    var imgs: List<String>? = null
    @SerializedName("order_no")
    var orderNo: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("desc")
    var desc: String? = null
    @SerializedName("alias")
    var alias: String? = null
    @SerializedName("piece")
    var piece: String? = null
    /**
     * 店铺名称
     */
    @SerializedName(value = "fromShopName")
    var fromShopName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Value equality over all nine fields; imgs compares by list contents, so two lists with
        // the same images in the same order match.
        if (other is MessageSourceCardDetail) {
            val another = other as MessageSourceCardDetail?
            return name == another!!.name && price == another.price && imgs == another.imgs && orderNo == another.orderNo && title == another.title && desc == another.desc && alias == another.alias && piece == another.piece && fromShopName == another.fromShopName
        }
        return false
    }

    /**
     * Folds the nine fields in declaration order, as equals does, with null as 0; for example, if
     * only piece is set, the result is piece.hashCode() times 31, because only fromShopName (null,
     * adding 0) follows it.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (imgs?.hashCode() ?: 0)
        result = 31 * result + (orderNo?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + (piece?.hashCode() ?: 0)
        result = 31 * result + (fromShopName?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists all nine fields, and null ones print as the word null.
     */
    override fun toString(): String {
        return "MessageSourceCardDetail(name=$name, price=$price, imgs=$imgs, orderNo=$orderNo, title=$title, desc=$desc, alias=$alias, piece=$piece, fromShopName=$fromShopName)"
    }
}
