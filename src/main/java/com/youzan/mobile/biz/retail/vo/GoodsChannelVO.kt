/*
 * Carries a list of integer ids and a title between Android components by writing them to a Parcel
 * and reading them back in the same order.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable

class GoodsChannelVO(
    private var ids:ArrayList<Int>? = null,
    var title:String? = null
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(ids?.toIntArray())
        parcel.writeString(title)
    }

    override fun describeContents() = 0

    /**
     * A null id list goes out as a null int array and comes back as null, not as an empty list.
     */
    constructor(parcel: Parcel):this(
        parcel.createIntArray()?.toCollection(ArrayList()),
        parcel.readString())

    companion object CREATOR:Parcelable.Creator<GoodsChannelVO> {
        override fun newArray(size: Int)= arrayOfNulls<GoodsChannelVO>(size)

        override fun createFromParcel(parcel: Parcel) = GoodsChannelVO(parcel)
    }
}
