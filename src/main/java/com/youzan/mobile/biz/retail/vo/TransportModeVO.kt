/*
 * Describes one delivery option, with its key, a label and five boolean flags, and makes it
 * Parcelable. Both strings are written first, then each flag as a single byte. The Parcel
 * constructor reads them back in that same order.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class TransportModeVO(

        /**
         * 运输方式key
         */
        var mode: String? = null,

        /**
         * 运输方式描述
         */
        var modeDesc: String? = null,

        /**
         * 当前选中的配送方式
         */
        var isSelected: Boolean = false,

        /**
         * 门店是否支持配送类型，false-否，true-是
         */
        var isStoreSupport: Boolean = false,

        /**
         * 商品是否支持配送类型，false-否，true-是
         */
        var isGoodsSupport: Boolean = false,

        /**
         * 是否必须选择
         */
        var isMustSelect: Boolean = false,

        /**
         * 是否展示配送方式
         */
        var isShow: Boolean = true) : Parcelable {

    /**
     * Any nonzero byte reads as true, though writeToParcel only writes 1 or 0. readString may
     * return null, which the nullable mode and modeDesc accept.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * The order must match the Parcel constructor. If isShow were written before isMustSelect,
     * isMustSelect=false with isShow=true would come back reversed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode)
        parcel.writeString(modeDesc)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isStoreSupport) 1 else 0)
        parcel.writeByte(if (isGoodsSupport) 1 else 0)
        parcel.writeByte(if (isMustSelect) 1 else 0)
        parcel.writeByte(if (isShow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Framework entry point that rebuilds a TransportModeVO from a Parcel or sizes an empty array.
     */
    companion object CREATOR : Parcelable.Creator<TransportModeVO> {
        override fun createFromParcel(parcel: Parcel): TransportModeVO {
            return TransportModeVO(parcel)
        }

        override fun newArray(size: Int): Array<TransportModeVO?> {
            return arrayOfNulls(size)
        }
    }
}
