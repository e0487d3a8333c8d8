package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * The same wrapper pattern as ShopMemberInfoResponse, carrying StoredInfoData.
 */
@Keep
@Parcelize
class StoredInfoResponse: CusBaseResponse<StoredInfoData>() , Parcelable
