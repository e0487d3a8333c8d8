package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize lets this Boolean result be passed in a Bundle; Parcelize writes only constructor
 * properties, so the companion writes the inherited result.
 */
@Keep
@Parcelize
class CheckMemberResponse : CusBaseResponse<Boolean>(), Parcelable {
    companion object : Parceler<CheckMemberResponse> {
        override fun CheckMemberResponse.write(parcel: Parcel, flags: Int) = parcel.writeValue(response)

        override fun create(parcel: Parcel) = CheckMemberResponse().apply { response = parcel.readValue(null) as Boolean? }
    }
}
