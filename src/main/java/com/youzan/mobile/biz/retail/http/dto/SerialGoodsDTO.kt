/*
 * Carries the serial numbers for one SKU of an item. Gson maps the snake_case JSON keys onto these
 * properties, and Parcelable lets the object pass between Android components. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SerialGoodsDTO(
        @SerializedName("kdt_id")
        var kdtId: Long? = null,

        @SerializedName("item_id")
        var itemId: Long? = null,

        @SerializedName("sku_id")
        var skuId: Long? = null,

        @SerializedName("serial_nos")
        var serialNos: MutableList<String>
) : Parcelable {
    /**
     * Reads back the three ids as nullable Longs, then the serial-number list. A null id survives
     * because writeValue records nulls.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(kdtId)
        parcel.writeValue(itemId)
        parcel.writeValue(skuId)
        parcel.writeStringList(serialNos)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR because Android reads the field of that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<SerialGoodsDTO> {
        override fun createFromParcel(parcel: Parcel): SerialGoodsDTO {
            return SerialGoodsDTO(parcel)
        }

        override fun newArray(size: Int): Array<SerialGoodsDTO?> {
            return arrayOfNulls(size)
        }
    }

}
