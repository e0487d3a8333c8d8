/*
 * Holds one goods item's ids, display text, price, serial number and online flag, and carries it
 * between Android components in a Parcel. The secondary constructor reads the fields back in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that
 * constructor.
 */
package com.youzan.mobile.biz.retail.vo.serial

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsSerialVO(
        var itemId:    Long?    = null,
        var skuId:     Long?    = null,
        var name:      String?  = null,
        var spec:      String?  = null,
        var photos:    String?  = null,
        var price:     Long?    = 0L,
        var serialNo:  String?  = null,
        var isOnlineGoods:  Boolean = false,
        var kdtId:     Long?    = null,
        var warehouseId: Long?  = null
) : Parcelable {
    /**
     * Reads must match the write order field by field. readValue returns null for a Long written
     * as null, so the nullable ids survive the round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(itemId)
        parcel.writeValue(skuId)
        parcel.writeString(name)
        parcel.writeString(spec)
        parcel.writeString(photos)
        parcel.writeValue(price)
        parcel.writeString(serialNo)
        // The flag is stored as one byte, 1 or 0. The reading constructor treats any nonzero byte
        // as true.
        parcel.writeByte(if (isOnlineGoods) 1 else 0)
        parcel.writeValue(kdtId)
        parcel.writeValue(warehouseId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks this creator up by the name CREATOR when it unparcels the class.
     */
    companion object CREATOR : Parcelable.Creator<GoodsSerialVO> {
        override fun createFromParcel(parcel: Parcel): GoodsSerialVO {
            return GoodsSerialVO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsSerialVO?> {
            return arrayOfNulls(size)
        }
    }
}
