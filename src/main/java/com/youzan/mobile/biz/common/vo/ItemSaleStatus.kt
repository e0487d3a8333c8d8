/*
 * Pairs a sale status code with its name and makes the pair Parcelable. The parcel constructor
 * reads the int and then the string, in the same order writeToParcel writes them.
 */
package com.youzan.mobile.biz.common.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 商品的销售状态
 */
@Keep
data class ItemSaleStatus(
        /**
         * 销售状态码
         */
        val type: Int,
        /**
         * 销售状态名称
         */
        val name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemSaleStatus> {
        override fun createFromParcel(parcel: Parcel): ItemSaleStatus {
            return ItemSaleStatus(parcel)
        }

        override fun newArray(size: Int): Array<ItemSaleStatus?> {
            return arrayOfNulls(size)
        }
    }

}
