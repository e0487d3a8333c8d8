/*
 * Describes one goods item in a share payload: its name, picture, buyer and sold counts, recent
 * buyer pictures, regular and activity prices as strings, and stock. Gson decodes it, and
 * Parcelable carries it inside GroupPurchaseShareData. The field order in the Parcel constructor
 * must match writeToParcel exactly, or values land in the wrong fields.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupPurchaseShareItem() : Parcelable {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("picUrl")
    var picUrl: String? = null
    @SerializedName("buyerNum")
    var buyerNum: Int? = null
    @SerializedName("soldNum")
    var soldNum: Int? = null
    @SerializedName("recentBuyerPicture")
    var recentBuyerPicture: List<String>? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("activityPrice")
    var activityPrice: String? = null
    @SerializedName("stock")
    var stock: Int? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        picUrl = parcel.readString()
        // The three counts use readValue with writeValue rather than readInt, so a null count
        // stays null; writeInt has no way to store null.
        buyerNum = parcel.readValue(Int::class.java.classLoader) as? Int
        soldNum = parcel.readValue(Int::class.java.classLoader) as? Int
        // createStringArrayList returns null when writeStringList was given null.
        recentBuyerPicture = parcel.createStringArrayList()
        price = parcel.readString()
        activityPrice = parcel.readString()
        stock = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(picUrl)
        parcel.writeValue(buyerNum)
        parcel.writeValue(soldNum)
        parcel.writeStringList(recentBuyerPicture)
        parcel.writeString(price)
        parcel.writeString(activityPrice)
        parcel.writeValue(stock)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupPurchaseShareItem> {
        override fun createFromParcel(parcel: Parcel): GroupPurchaseShareItem {
            return GroupPurchaseShareItem(parcel)
        }

        override fun newArray(size: Int): Array<GroupPurchaseShareItem?> {
            return arrayOfNulls(size)
        }
    }

}
