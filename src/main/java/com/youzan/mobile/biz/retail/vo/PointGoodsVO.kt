/*
 * Holds a points-priced goods record as a Parcelable, with its timing, limits, flags, an optional
 * nested goods object and an optional list of SKU entries. The secondary constructor and
 * writeToParcel must read and write the same fields in the same order and with the same types.
 * CREATOR rebuilds instances through that constructor.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class PointGoodsVO(
        var id: Long = 0,
        var goodsId: Long = 0,
        var startAt: Long = 0,
        var endAt: Long = 0,
        var pointsType: Long = 0,
        var isDelete: Int = 0,
        var buyLimit: Int = 0,
        var kdtId: Long = 0,
        var quotaNum: Long = 0,
        var goodsType: Int = 0,
        var hasSkus: Int = 0,
        var updateTime: Long = 0,
        var createTime: Long = 0,
        var goods: GoodsVO? = null,
        var pointSKUs: List<PointSKUVO>? = null
) : Parcelable {
    /**
     * Reads thirteen primitives, then goods, then the SKU list, matching writeToParcel exactly;
     * moving or retyping one field shifts every field read after it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(GoodsVO::class.java.classLoader),
            parcel.createTypedArrayList(PointSKUVO.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(goodsId)
        parcel.writeLong(startAt)
        parcel.writeLong(endAt)
        parcel.writeLong(pointsType)
        parcel.writeInt(isDelete)
        parcel.writeInt(buyLimit)
        parcel.writeLong(kdtId)
        parcel.writeLong(quotaNum)
        parcel.writeInt(goodsType)
        parcel.writeInt(hasSkus)
        parcel.writeLong(updateTime)
        parcel.writeLong(createTime)
        // A null goods is written as a null marker, so readParcelable gives back null.
        parcel.writeParcelable(goods, flags)
        // A null list is written as length -1, and createTypedArrayList turns that back into null.
        parcel.writeTypedList(pointSKUs)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PointGoodsVO> {
        override fun createFromParcel(parcel: Parcel): PointGoodsVO {
            return PointGoodsVO(parcel)
        }

        override fun newArray(size: Int): Array<PointGoodsVO?> {
            return arrayOfNulls(size)
        }
    }
}
