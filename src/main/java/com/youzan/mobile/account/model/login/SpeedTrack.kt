/*
 * One motion sample with x, y and z readings and a time stored in now but serialized under the key
 * t; all default to zero.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SpeedTrack @JvmOverloads constructor(
    @SerializedName("x") val x: Float = 0f,
    @SerializedName("y") val y: Float = 0f,
    @SerializedName("z") val z: Float = 0f,
    @SerializedName("t") val now: Long = 0L
)
