/*
 * Holds six text fields for a fan share and passes them through an Android Parcel. writeToParcel
 * writes them in declaration order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.youzan.mobile.support.wsc.share.bo

import android.os.Parcel
import android.os.Parcelable

import com.youzan.mobile.support.wsc.share.SupportShareExtras

data class DefaultShareFans(
        val message: String,
        val type: String,
        val content: String,
        val webIMUrl: String,
        val webIMCard: String,
        val coverUrl: String
) : SupportShareExtras {
    /**
     * Strings are read by position, so this order must match writeToParcel exactly; changing one
     * side alone would swap fields such as message and type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeString(content)
        parcel.writeString(webIMUrl)
        parcel.writeString(webIMCard)
        parcel.writeString(coverUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field it uses to rebuild instances; newArray
     * returns an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<DefaultShareFans> {
        override fun createFromParcel(parcel: Parcel): DefaultShareFans {
            return DefaultShareFans(parcel)
        }

        override fun newArray(size: Int): Array<DefaultShareFans?> {
            return arrayOfNulls(size)
        }
    }
}
