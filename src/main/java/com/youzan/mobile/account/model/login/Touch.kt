/*
 * One touch point with x and y coordinates and a force value, all zero by default.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Touch @JvmOverloads constructor(
    @SerializedName("x") val x: Double = 0.0,
    @SerializedName("y") val y: Double = 0.0,
    @SerializedName("force") val force: Float = 0f
)
