/*
 * Gson-mapped order record carrying product details, receiver contact data and a split postal
 * address, each property bound to a snake_case JSON key through SerializedName. Because the class
 * has a no-argument constructor, Gson keeps the declared defaults for absent keys: "" for the
 * required strings, null for the optional ones and 0 for the address ID. Equality and hashing walk
 * all sixteen properties in the same order, so any property added later has to be added to both,
 * or equal orders could hash differently.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageCheckOrder {

    /**
     * Stored under the JSON key "order_no"; the default "" remains when the key is absent.
     */
    @SerializedName("order_no")
    var orderNumber: String = ""

    @SerializedName("goods_name")
    var goodsName: String = ""

    @SerializedName("goods_image")
    var goodsImage: String = ""

    /**
     * Price, quantity and total are kept as strings, so any arithmetic needs the caller to parse
     * them first.
     */
    @SerializedName("goods_price")
    var goodsPrice: String? = null

    @SerializedName("goods_num")
    var goodsNumber: String? = null

    @SerializedName("real_order_price")
    var totalPrice: String? = null

    /**
     * Nullable Int, so an absent "goods_total" stays null and is distinct from a zero count.
     */
    @SerializedName("goods_total")
    var goodsTotal: Int? = null

    @SerializedName("goods_item")
    var goodsItem: String? = null

    @SerializedName("receiver_name")
    var receiverName: String = ""

    @SerializedName("receiver_tel")
    var receiverTel: String = ""

    /**
     * The address parts are all optional and are not combined here; display order is left to
     * callers.
     */
    @SerializedName("country")
    var country: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("district")
    var district: String? = null

    @SerializedName("detail")
    var detail: String? = null

    @SerializedName("province")
    var province: String? = null

    /**
     * A zero value is indistinguishable from a missing "address_id" key.
     */
    @SerializedName("address_id")
    var addressId: Long = 0L

    /**
     * Returns false at the first mismatching property, comparing nullable strings with null-safe
     * !=.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageCheckOrder) return false

        if (orderNumber != other.orderNumber) return false
        if (goodsName != other.goodsName) return false
        if (goodsImage != other.goodsImage) return false
        if (goodsPrice != other.goodsPrice) return false
        if (goodsNumber != other.goodsNumber) return false
        if (totalPrice != other.totalPrice) return false
        if (goodsTotal != other.goodsTotal) return false
        if (goodsItem != other.goodsItem) return false
        if (receiverName != other.receiverName) return false
        if (receiverTel != other.receiverTel) return false
        if (country != other.country) return false
        if (city != other.city) return false
        if (district != other.district) return false
        if (detail != other.detail) return false
        if (province != other.province) return false
        if (addressId != other.addressId) return false

        return true
    }

    /**
     * Each null optional property adds 0 before the running total is multiplied by 31.
     */
    override fun hashCode(): Int {
        var result = orderNumber.hashCode()
        result = 31 * result + goodsName.hashCode()
        result = 31 * result + goodsImage.hashCode()
        result = 31 * result + (goodsPrice?.hashCode() ?: 0)
        result = 31 * result + (goodsNumber?.hashCode() ?: 0)
        result = 31 * result + (totalPrice?.hashCode() ?: 0)
        result = 31 * result + (goodsTotal?.hashCode() ?: 0)
        result = 31 * result + (goodsItem?.hashCode() ?: 0)
        result = 31 * result + receiverName.hashCode()
        result = 31 * result + receiverTel.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (district?.hashCode() ?: 0)
        result = 31 * result + (detail?.hashCode() ?: 0)
        result = 31 * result + (province?.hashCode() ?: 0)
        // Folds the 64-bit ID into an Int by XORing its high half into its low half; for addressId
        // = (1 shl 32) + 5 the low bits become 5 xor 1 = 4, giving 4.
        result = 31 * result + (addressId xor (addressId ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "MessageCheckOrder(orderNumber=$orderNumber, goodsName=$goodsName, goodsImage=$goodsImage, goodsPrice=$goodsPrice, goodsNumber=$goodsNumber, totalPrice=$totalPrice, goodsTotal=$goodsTotal, goodsItem=$goodsItem, receiverName=$receiverName, receiverTel=$receiverTel, country=$country, city=$city, district=$district, detail=$detail, province=$province, addressId=$addressId)"
    }


}
