/*
 * Holds one picture URL that Gson fills from "picUrl" and that can be passed through an Intent or
 * Bundle as a Parcelable.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ItemDTO() : Parcelable {

    @SerializedName("picUrl")
    var picUrl: String? = null
        private set

    /**
     * Reads back the one string writeToParcel writes, so the two must keep the same fields in the
     * same order.
     */
    constructor(parcel: Parcel) : this() {
        picUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemDTO> {
        override fun createFromParcel(parcel: Parcel): ItemDTO {
            return ItemDTO(parcel)
        }

        override fun newArray(size: Int): Array<ItemDTO?> {
            return arrayOfNulls(size)
        }
    }
}
