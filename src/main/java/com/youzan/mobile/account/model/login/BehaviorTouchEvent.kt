/*
 * Gson model for one touch event: a list of touch points and a time value.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BehaviorTouchEvent @JvmOverloads constructor(
        // 滑动轨迹
        @SerializedName("touches") val touches: List<Touch> = emptyList(),
        @SerializedName("t") val touchTime: Long = 0L
)
