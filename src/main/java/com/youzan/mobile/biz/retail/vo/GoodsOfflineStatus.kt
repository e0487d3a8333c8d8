/*
 * Pairs an offline goods item's sale state with its display state as two enums. It sends them
 * through a Parcel by constant name and compares instances on both fields. The write order in
 * writeToParcel must match the read order in the Parcel constructor.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable

/**
 *Description: 线下零售商品的在售/上下架状态
 */
class GoodsOfflineStatus(private val saleStatus: SaleStatus, private val displayStatus: DisplayStatus) : Parcelable {

    enum class SaleStatus(private val value: Int) {
        /**
         * 在售
         */
        ON_SALE(0),
        /**
         * 非在售
         */
        OUT_SALE(5),
        /**
         * 未上架
         */
        IN_STORE(-1)
    }

    enum class DisplayStatus(val value: Int) {
        /**
         * 下架
         */
        OFF_DISPLAY(0),
        /**
         * 上架
         */
        ON_DISPLAY(1)
    }

    /**
     * Reads the two names in the order they were written; valueOf throws if a name matches no
     * constant.
     */
    constructor(parcel: Parcel) : this(
        SaleStatus.valueOf(parcel.readString()),
        DisplayStatus.valueOf(parcel.readString())) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Constant names are stored, not the value fields, so the parceled form depends on the
        // enum names.
        parcel.writeString(saleStatus.name)
        parcel.writeString(displayStatus.name)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GoodsOfflineStatus

        if (saleStatus != other.saleStatus) return false
        if (displayStatus != other.displayStatus) return false

        return true
    }

    /**
     * Combines the two enum hashes with the usual 31 multiplier, matching equals, which checks the
     * same two fields.
     */
    override fun hashCode(): Int {
        var result = saleStatus.hashCode()
        result = 31 * result + displayStatus.hashCode()
        return result
    }


    companion object CREATOR : Parcelable.Creator<GoodsOfflineStatus> {
        override fun createFromParcel(parcel: Parcel): GoodsOfflineStatus {
            return GoodsOfflineStatus(parcel)
        }

        override fun newArray(size: Int): Array<GoodsOfflineStatus?> {
            return arrayOfNulls(size)
        }
    }


}
