/*
 * Gson model describing a clicked area: a position, a size, and four edge values.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads lets Java callers pass only the leading arguments, and the omitted ones default to
 * 0.
 */
@Keep
data class ClickAreaData @JvmOverloads constructor(
        @SerializedName("x") val x: Int = 0,
        @SerializedName("y") val y: Int = 0,
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
        @SerializedName("top") val top: Int = 0,
        @SerializedName("right") val right: Int = 0,
        @SerializedName("bottom") val bottom: Int = 0,
        @SerializedName("left") val left: Int = 0
)
