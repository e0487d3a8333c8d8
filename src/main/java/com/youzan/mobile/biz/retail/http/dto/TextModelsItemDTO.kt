/*
 * Holds one property value read by Gson under camel-case or snake-case keys, and passes it through
 * a Parcel.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One value of a goods property (an entry of textModels), e.g. "少糖" of the property "甜度", with
 * the extra price it adds in cents.
 */
@Keep
data class TextModelsItemDTO(
        var id: Long? = null,
        @SerializedName(value = "textName", alternate = ["text_name"])
        var textName: String? = null,
        var price: Long? = null,
        @SerializedName(value = "orderNo", alternate = ["order_no"])
        var orderNo: Long? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: id, name, price, then orderNo. Null numbers survive
     * because writeValue writes a type tag.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(textName)
        parcel.writeValue(price)
        parcel.writeValue(orderNo)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion named CREATOR provides the static CREATOR field that Android needs to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<TextModelsItemDTO> {
        override fun createFromParcel(parcel: Parcel): TextModelsItemDTO = TextModelsItemDTO(parcel)

        override fun newArray(size: Int): Array<TextModelsItemDTO?> = arrayOfNulls(size)
    }
}
