/*
 * Holds one gyroscope sample for Gson: the x, y and z readings plus a time, with the property now
 * written under the JSON key t.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GyroscopeTrack @JvmOverloads constructor(
        @SerializedName("x")
        val x: Float = 0F,
        @SerializedName("y")
        val y: Float = 0F,
        @SerializedName("z")
        val z: Float = 0F,
        @SerializedName("t")
        val now: Long = 0L
)
