/*
 * Two parcelable flags for whether free and paid membership are enabled, both false unless set.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MemberRecruitStatusData(
    var isFreeMemberEnable: Boolean = false,
    var isPaidMemberEnable: Boolean = false
) : Parcelable
