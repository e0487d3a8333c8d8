/*
 * Models one group purchase activity that Gson parses from JSON, with activityName mapped onto
 * title, and makes it a Parcelable so it can pass between Android components. Every field is
 * nullable. writeToParcel and the Parcel constructor must list the fields in the same order,
 * because a Parcel stores no field names. getRealH5Url builds the share link by swapping the alias
 * query value for rootActivityAlias.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupPurchaseDTO() : Parcelable {
    @SerializedName("activityName")
    var title: String? = null
    @SerializedName("startTime")
    var startTime: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("items")
    var items: List<ItemDTO>? = null
    @SerializedName("alias")
    var alias: String? = null
    @SerializedName("rootActivityAlias")
    var rootActivityAlias: String? = null
    @SerializedName("shareH5Url")
    var shareH5Url: String? = null
    @SerializedName("belongTo")
    var belongTo: Int? = null

    /**
     * Returns null or empty input unchanged. Otherwise it reads the decoded alias query value and
     * replaces the text alias=<value> with alias=<rootActivityAlias>. For example,
     * ...?alias=abc&x=1 with a root alias of r9 becomes ...?alias=r9&x=1.
     */
    fun getRealH5Url(): String? {
        if (shareH5Url.isNullOrEmpty()) {
            return shareH5Url
        }
        val queryAlias = Uri.parse(shareH5Url)
                .getQueryParameter("alias")
        return shareH5Url!!.replace("alias=$queryAlias", "alias=$rootActivityAlias")
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        // readValue pairs with writeValue, so a null status survives the round trip, and the safe
        // cast yields null for anything that is not an Int.
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        items = parcel.createTypedArrayList(ItemDTO)
        alias = parcel.readString()
        rootActivityAlias = parcel.readString()
        shareH5Url = parcel.readString()
        belongTo = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeValue(status)
        parcel.writeTypedList(items)
        parcel.writeString(alias)
        parcel.writeString(rootActivityAlias)
        parcel.writeString(shareH5Url)
        parcel.writeValue(belongTo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupPurchaseDTO> {
        override fun createFromParcel(parcel: Parcel): GroupPurchaseDTO {
            return GroupPurchaseDTO(parcel)
        }

        override fun newArray(size: Int): Array<GroupPurchaseDTO?> {
            return arrayOfNulls(size)
        }
    }
}
