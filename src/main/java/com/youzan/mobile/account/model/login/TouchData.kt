/*
 * Pairs the down and up BehaviorTouchEvent of one touch; each defaults to a fresh
 * BehaviorTouchEvent when absent.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TouchData @JvmOverloads constructor(
    @SerializedName("down") val down: BehaviorTouchEvent = BehaviorTouchEvent(),
    @SerializedName("up") val up: BehaviorTouchEvent = BehaviorTouchEvent()
)
