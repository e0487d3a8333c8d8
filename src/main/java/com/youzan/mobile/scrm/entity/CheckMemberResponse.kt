package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize lets this Boolean result be passed in a Bundle.
 */
@Keep
@Parcelize
class CheckMemberResponse : CusBaseResponse<Boolean>(), Parcelable
