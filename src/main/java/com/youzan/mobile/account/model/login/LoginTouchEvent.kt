/*
 * Gson model pairing a list of touches with a time that is read from the short JSON key t.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginTouchEvent @JvmOverloads constructor(

        @SerializedName("touches")
        val touches: List<Touch> = listOf(),
        @SerializedName("t")
        val touchTime: Long = 0


)
