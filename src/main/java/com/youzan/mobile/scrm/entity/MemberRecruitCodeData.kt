package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * type defaults to 1, so data counts as free unless set; values other than 1 or 2 are neither free
 * nor paid.
 */
@Keep
@Parcelize
data class MemberRecruitCodeData(
    var type: Int = 1,
    var h5QRCode: String?,
    var wechatCode: String?,
    var isMiniPromSupport: Boolean? = null,
    var h5QRCodeForShare: String? = null
) : Parcelable {

    // type 1 is the free membership
    fun isFree(): Boolean = type == 1

    // type 2 is the paid membership
    fun isPaid(): Boolean = type == 2
}
