/*
 * Carries one goods line of an order, including tariff, delivery and refund status, and implements
 * Parcelable so it can be passed between Android components. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, and the CREATOR companion hands each parcel to
 * that constructor. Adding or reordering a field therefore means changing both in step.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class TradeGoodsItem(
        val alias: String? = "",
        val count: Int = 0,
        val goodsType: Int = 0,
        val itemId: String = "",
        val price: String = "",
        val skuValues: List<String> = arrayListOf(),
        val tariffTag: Int = 1,
        val tariffPay: String = "",//商品关税
        val tariffFreight: String = "",//商品关税中的运费
        val thumbnailUrl: String = "",
        val deliveryStatus: Int?,
        val deliveryStatusText: String = "",
        val refundStatus: Int?,
        val refundStatusText: String = "",
        val title: String = "",
        val property: String = "",
        val goodsNo: String = ""
) : Parcelable {
    /**
     * Reads each field with the call that matches its writer: readValue for the nullable status
     * codes, so a written null comes back as null, and createStringArrayList for skuValues.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),parcel.readInt(),parcel.readInt(),parcel.readString(),parcel.readString(),parcel.createStringArrayList(),parcel.readInt(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),parcel.readValue(Int::class.java.classLoader) as? Int,parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       // A null alias is written as an empty string, so it reads back as "" rather than null.
       parcel.writeString(alias ?: "")
        parcel.writeInt(count)
        parcel.writeInt(goodsType)
        parcel.writeString(itemId)
        parcel.writeString(price)
        parcel.writeStringList(skuValues)
        parcel.writeInt(tariffTag)
        parcel.writeString(tariffPay)
        parcel.writeString(tariffFreight)
        parcel.writeString(thumbnailUrl)
        parcel.writeValue(deliveryStatus)
        parcel.writeString(deliveryStatusText)
        parcel.writeValue(refundStatus)
        parcel.writeString(refundStatusText)
        parcel.writeString(title)
        parcel.writeString(property)
        parcel.writeString(goodsNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the class's static creator field.
     */
    companion object CREATOR : Parcelable.Creator<TradeGoodsItem> {
        override fun createFromParcel(parcel: Parcel): TradeGoodsItem {
            return TradeGoodsItem(parcel)
        }

        override fun newArray(size: Int): Array<TradeGoodsItem?> {
            return arrayOfNulls(size)
        }
    }
}
