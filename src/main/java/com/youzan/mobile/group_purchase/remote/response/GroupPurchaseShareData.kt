/*
 * Carries the data for sharing a group purchase: the shared items, the end date and time, the H5
 * and mini program links, the buyer count and the recent buyer pictures. Gson fills it from JSON,
 * and it implements Parcelable so it can travel in an Intent or Bundle. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so changing one side alone
 * shifts every later field.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupPurchaseShareData() : Parcelable {
    @SerializedName("items")
    var items: List<GroupPurchaseShareItem>? = null
    @SerializedName("endDate")
    var endDate: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
    @SerializedName("shareH5Url")
    var shareH5Url: String? = null
    @SerializedName("shareMiniUrl")
    var shareMiniUrl: String? = null
    @SerializedName("totalBuyerNum")
    var totalBuyerNum: Int? = null
    @SerializedName("recentBuyerPicture")
    var recentBuyerPicture: List<String>? = null

    constructor(parcel: Parcel) : this() {
        // Uses GroupPurchaseShareItem's CREATOR. A null list written by writeTypedList comes back
        // as null, not as an empty list.
        items = parcel.createTypedArrayList(GroupPurchaseShareItem)
        endDate = parcel.readString()
        endTime = parcel.readString()
        shareH5Url = parcel.readString()
        shareMiniUrl = parcel.readString()
        // writeValue records a type marker, so a null buyer count reads back as null instead of
        // zero.
        totalBuyerNum = parcel.readValue(Int::class.java.classLoader) as? Int
        recentBuyerPicture = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeString(endDate)
        parcel.writeString(endTime)
        parcel.writeString(shareH5Url)
        parcel.writeString(shareMiniUrl)
        parcel.writeValue(totalBuyerNum)
        parcel.writeStringList(recentBuyerPicture)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupPurchaseShareData> {
        override fun createFromParcel(parcel: Parcel): GroupPurchaseShareData {
            return GroupPurchaseShareData(parcel)
        }

        override fun newArray(size: Int): Array<GroupPurchaseShareData?> {
            return arrayOfNulls(size)
        }
    }

}
