/*
 * Immutable list entry that Gson maps from the JSON keys title, content, permission and status. It
 * can also pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order: title, content, permission, then status.
 */
package com.youzan.mobile.privacypolicytool.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PrivacyListItemData(@field:SerializedName("title")
                               val title: String,
                               @field:SerializedName("content")
                               val content: String,
                               @field:SerializedName("permission")
                               val permission: String,
                               @field:SerializedName("status")
                               val status: Int) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other would shift values between fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(permission)
        parcel.writeInt(status)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up that static field to rebuild
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PrivacyListItemData> {
        override fun createFromParcel(parcel: Parcel): PrivacyListItemData {
            return PrivacyListItemData(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyListItemData?> {
            return arrayOfNulls(size)
        }
    }
}
