/*
 * Carries whether member levels are open plus two nullable codes, and is made Parcelable by
 * Parcelize from its constructor properties.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ShopMemberInfoData (var isOpenMemberLevel: Boolean,
                          var h5QRCode: String?,
                          var wechatCode: String?
        ) : Parcelable
