/*
 * Describes one goods line of a refund request, with ids, quantity, SKU data, shipped flag and
 * amount paid, and makes it Parcelable. writeToParcel writes the eleven fields in declaration
 * order and the Parcel constructor reads them back by position into the primary constructor, so
 * both lists must change together.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class TradeRefundGoodsItem(
        val goodsType: Int = 0,
        val itemId: String = "",            // 商品ID
        val num: Int = 0,                   // 商品数量
        val sku: String = "",              // sku描述
        val skuId: Long = 0,                // sku ID
        val shipped: Boolean = false,       // 是否已发货
        val realPay: Long = 0,              // 真实支付
        val goodsId: Long = 0,              // 商品ID
        val skuCode: String = "",          // sku编码
        val imgUrl: String = "",           // 图片路径
        val goodsName: String = ""         // 商品名称

) : Parcelable {
    /**
     * Each read matches the type of its write: readInt for goodsType and num, readLong for skuId,
     * realPay and goodsId, and a byte for shipped; a type mismatch would misalign every later
     * field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readByte() != 0.toByte(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goodsType)
        parcel.writeString(itemId)
        parcel.writeInt(num)
        parcel.writeString(sku)
        parcel.writeLong(skuId)
        // shipped travels as one byte, 1 or 0, and is read back as true for any nonzero value.
        parcel.writeByte(if (shipped) 1 else 0)
        parcel.writeLong(realPay)
        parcel.writeLong(goodsId)
        parcel.writeString(skuCode)
        parcel.writeString(imgUrl)
        parcel.writeString(goodsName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradeRefundGoodsItem> {
        override fun createFromParcel(parcel: Parcel): TradeRefundGoodsItem {
            return TradeRefundGoodsItem(parcel)
        }

        override fun newArray(size: Int): Array<TradeRefundGoodsItem?> {
            return arrayOfNulls(size)
        }
    }

}
