/*
 * Holds one SKU record (counts, prices, timestamps and two Int flags) plus an optional nested
 * PointGoodsVO, and makes it Parcelable. CREATOR rebuilds an instance through the Parcel
 * constructor. That constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class PointSKUVO(var kdtId: Long = 0L,
                      var updateTime: Long = 0L,
                      var isActive: Int = 0,
                      var pointsPrice: Long = 0L,
                      var createTime: Long = 0L,
                      var exchangeNum: Long = 0L,
                      var totalNum: Long = 0L,
                      var remainPrice: Long = 0L,
                      var skuId: Long = 0L,
                      var id: Long = 0L,
                      var pointGoodsId: Long = 0L,
                      var isDelete: Int = 0,
                      var pointGoods: PointGoodsVO? = null) : Parcelable {

    /**
     * 获得图片
     */
    fun getPhotoUrl(): String? {
        // The picture of the goods behind this SKU (skuPicture, PointGoodsVOKt); null without one.
        return skuPicture
    }

    /**
     * Reads twelve primitives and then the nested object. Parcel has no field names, so each read
     * must match the type and position of the corresponding write in writeToParcel. Adding a field
     * means inserting it at the same place in both.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readParcelable(PointGoodsVO::class.java.classLoader)) {
    }

    /**
     * isActive and isDelete are written as Int and the other ten numbers as Long. A null
     * pointGoods is recorded by writeParcelable, so readParcelable gives null back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kdtId)
        parcel.writeLong(updateTime)
        parcel.writeInt(isActive)
        parcel.writeLong(pointsPrice)
        parcel.writeLong(createTime)
        parcel.writeLong(exchangeNum)
        parcel.writeLong(totalNum)
        parcel.writeLong(remainPrice)
        parcel.writeLong(skuId)
        parcel.writeLong(id)
        parcel.writeLong(pointGoodsId)
        parcel.writeInt(isDelete)
        parcel.writeParcelable(pointGoods, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild parceled objects. newArray returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PointSKUVO> {
        override fun createFromParcel(parcel: Parcel): PointSKUVO {
            return PointSKUVO(parcel)
        }

        override fun newArray(size: Int): Array<PointSKUVO?> {
            return arrayOfNulls(size)
        }
    }
}
