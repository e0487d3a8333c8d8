package com.youzan.mobile.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable through the Parcelize plugin; the payload type comes from CusBaseResponse.
 */
@Keep
@Parcelize
class MemberRecruitStatusResponse : CusBaseResponse<MemberRecruitStatusData>(), Parcelable
