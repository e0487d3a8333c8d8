/*
 * Gson-mapped pair of timestamps, start and now. @JvmOverloads lets Java callers omit either one,
 * and an omitted one defaults to zero.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetPageExposureTime @JvmOverloads constructor(
        @SerializedName("start")
        val start: Long = 0L,
        @SerializedName("now")
        val now: Long = 0L
)
