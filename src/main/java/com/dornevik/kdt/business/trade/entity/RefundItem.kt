/*
 * Refund application line item that Gson fills from JSON and that can be passed as a Parcelable.
 * The amount is stored as a Long and divided by 100 only when shown. The Parcel constructor and
 * writeToParcel must list fields in the same order.
 */
package com.dornevik.kdt.business.trade.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 商家售后售后申请实体类
 */
@Keep
class RefundItem() : Parcelable {

    @SerializedName("real_pay")
    var real_pay: Long = 0

    /**
     * Computed on every read by converting to Float and dividing by 100. For example, 1999 gives
     * "19.99" and 500 gives "5.0".
     */
    val showRealPay: String
        get() {
            return real_pay.toFloat().div(100).toString()
        }

    @SerializedName("name")
    var name: String = ""

    @SerializedName("image_url")
    var image_url: String = ""

    @SerializedName("sku_code")
    var sku_code: String = ""

    @SerializedName("sku_map")
    var sku_map: String = ""

    @SerializedName("item_id")
    var item_id: String = ""

    @SerializedName("num")
    var num: Long = 0

    @SerializedName("is_allow_refund")
    var is_allow_refund: Boolean = false

    /**
     * 退款原因
     */
    @SerializedName("reason")
    var reason: String = ""

    /**
     * Restores fields in exactly the order writeToParcel wrote them. The Boolean comes back from a
     * byte, where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this() {
        item_id = parcel.readString()
        is_allow_refund = parcel.readByte() != 0.toByte()
        image_url = parcel.readString()
        real_pay = parcel.readLong()
        name = parcel.readString()
        reason = parcel.readString()
        sku_map = parcel.readString()
        sku_code = parcel.readString()
        num = parcel.readLong()
    }

    /**
     * This order is the parcel format, so adding or moving a field needs the same change in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(item_id)
        parcel.writeByte(if (is_allow_refund) 1 else 0)
        parcel.writeString(image_url)
        parcel.writeLong(real_pay)
        parcel.writeString(name)
        parcel.writeString(reason)
        parcel.writeString(sku_map)
        parcel.writeString(sku_code)
        parcel.writeLong(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding RefundItem instances and arrays from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RefundItem> {
        override fun createFromParcel(parcel: Parcel): RefundItem {
            return RefundItem(parcel)
        }

        override fun newArray(size: Int): Array<RefundItem?> {
            return arrayOfNulls(size)
        }
    }


}
