package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize supplies the parcel code, and the payload type comes from CusBaseResponse; the
 * companion writes that inherited payload, as Parcelize writes only constructor properties.
 */
@Keep
@Parcelize
class ShopMemberInfoResponse : CusBaseResponse<ShopMemberInfoData>() , Parcelable {
    companion object : Parceler<ShopMemberInfoResponse> {
        override fun ShopMemberInfoResponse.write(parcel: Parcel, flags: Int) = parcel.writeParcelable(response, flags)

        override fun create(parcel: Parcel) = ShopMemberInfoResponse().apply { response = parcel.readParcelable(ShopMemberInfoData::class.java.classLoader) }
    }
}
