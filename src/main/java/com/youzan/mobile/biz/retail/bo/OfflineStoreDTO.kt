package com.youzan.mobile.biz.retail.bo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OfflineStoreDTO(
        @field:SerializedName("kdt_name") val kdtName: String,
        @field:SerializedName("kdt_id") val kdtId: Long,
        @field:SerializedName("address") var address: String? = null,
        @field:SerializedName("display") var display: Int = 0,
        @field:SerializedName("manager_phone") var managerPhone: String? = null,
        @field:SerializedName("manager_name") var managerName: String? = null,
        @field:SerializedName("visible") var visible: Int? = null,
        var saleState: Int? = null,
        // 1: the goods is put in this store (stores from the on/off-shelf state query)
        var isPut: Int? = null): Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; visible, saleState and isPut
     * keep their defaults of null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
    }

    // visible, saleState and isPut are not written to the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the read order in the Parcel constructor, or fields will
        // be read into the wrong properties.
        parcel.writeString(kdtName)
        parcel.writeLong(kdtId)
        parcel.writeString(address)
        parcel.writeInt(display)
        parcel.writeString(managerPhone)
        parcel.writeString(managerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds the creator as a static field of the
     * class.
     */
    companion object CREATOR : Parcelable.Creator<OfflineStoreDTO> {
        override fun createFromParcel(parcel: Parcel): OfflineStoreDTO {
            return OfflineStoreDTO(parcel)
        }

        override fun newArray(size: Int): Array<OfflineStoreDTO?> {
            return arrayOfNulls(size)
        }
    }
}
