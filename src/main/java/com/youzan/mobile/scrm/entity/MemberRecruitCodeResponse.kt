package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class MemberRecruitCodeResponse : CusBaseResponse<MemberRecruitCodeData>(), Parcelable
