/*
 * Parcelable tag pair whose id and name are nullable, defaulting to 0 and an empty string.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CustomerTag(
        var tagId: Long? = 0,
        var tagName: String? = ""
) : Parcelable
