/*
 * Response object carrying MemberRecruitStatusData, made Parcelable by a custom Parceler. The
 * parcel holds only the inherited response value.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class MemberRecruitStatusResponse : CusBaseResponse<MemberRecruitStatusData>(), Parcelable {
    companion object : Parceler<MemberRecruitStatusResponse> {
        /**
         * Writes only response to the parcel. create must read back that same single value, so the
         * two stay paired.
         */
        override fun MemberRecruitStatusResponse.write(parcel: Parcel, flags: Int) = parcel.writeParcelable(response, flags)

        /**
         * Builds an empty instance, then sets response from the parcel using the class loader of
         * MemberRecruitStatusData.
         */
        override fun create(parcel: Parcel) = MemberRecruitStatusResponse().apply { response = parcel.readParcelable(MemberRecruitStatusData::class.java.classLoader) }
    }
}
