package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * One spec of a SKU: the spec name (k, with its id kId) and the chosen value (v, with its id vId),
 * e.g. 颜色 = 红色.
 */
@Keep
data class SpecsItem(
        var kId: Long? = null,
        var k: String? = null,
        var vId: Long? = null,
        var v: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(kId)
        parcel.writeString(k)
        parcel.writeValue(vId)
        parcel.writeString(v)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecsItem> = object : Parcelable.Creator<SpecsItem> {
            override fun createFromParcel(parcel: Parcel): SpecsItem = SpecsItem(parcel)

            override fun newArray(size: Int): Array<SpecsItem?> = arrayOfNulls(size)
        }
    }
}
