/*
 * Wraps a StoredInfoData payload inherited from CusBaseResponse. The companion Parceler writes and
 * reads only that payload, so nothing else on the response goes through the parcel.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class StoredInfoResponse: CusBaseResponse<StoredInfoData>() , Parcelable {
    companion object : Parceler<StoredInfoResponse> {
        override fun StoredInfoResponse.write(parcel: Parcel, flags: Int) = parcel.writeParcelable(response, flags)

        /**
         * Builds an empty response, then reads the payload back with StoredInfoData's class
         * loader, mirroring the single write above.
         */
        override fun create(parcel: Parcel) = StoredInfoResponse().apply { response = parcel.readParcelable(StoredInfoData::class.java.classLoader) }
    }
}
