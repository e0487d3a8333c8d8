/*
 * Holds two shop configuration strings that Gson fills from the JSON keys named in SerializedName.
 * The same strings can also pass through a Parcel in a fixed order.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsShopConfigDTO(
        @SerializedName("online_subshop_supply_mode") var onlineSubshopSupplyMode: String?,
        @SerializedName("subshop_stock_independent") var subshopStockIndependent: String?
) : Parcelable {

    /**
     * Reads the supply mode first and then the stock setting, the same order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(onlineSubshopSupplyMode)
        parcel.writeString(subshopStockIndependent as String?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsShopConfigDTO> {
        override fun createFromParcel(parcel: Parcel): GoodsShopConfigDTO {
            return GoodsShopConfigDTO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsShopConfigDTO?> {
            return arrayOfNulls(size)
        }
    }
}
