/*
 * Carries a nullable code, an integer shop state and a nullable link, and is made Parcelable by
 * Parcelize.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class StoredInfoData(var storeWechatCode: String?,
                     var shopState: Int,
                     var storeh5Link: String?
) : Parcelable
