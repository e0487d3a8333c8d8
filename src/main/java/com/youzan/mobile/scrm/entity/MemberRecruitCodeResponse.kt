/*
 * Wraps the recruit code data in a parcelable response whose custom companion parceler writes and
 * reads only the response field.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class MemberRecruitCodeResponse : CusBaseResponse<MemberRecruitCodeData>(), Parcelable {
    companion object : Parceler<MemberRecruitCodeResponse> {
        override fun MemberRecruitCodeResponse.write(parcel: Parcel, flags: Int) = parcel.writeParcelable(response, flags)

        /**
         * Reads back the one value that write stored, with the data class's loader so that type
         * can be found.
         */
        override fun create(parcel: Parcel) = MemberRecruitCodeResponse().apply { response = parcel.readParcelable(MemberRecruitCodeData::class.java.classLoader) }
    }
}
