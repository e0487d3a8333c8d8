package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize supplies the parcel code, and the payload type comes from CusBaseResponse.
 */
@Keep
@Parcelize
class ShopMemberInfoResponse : CusBaseResponse<ShopMemberInfoData>() , Parcelable
