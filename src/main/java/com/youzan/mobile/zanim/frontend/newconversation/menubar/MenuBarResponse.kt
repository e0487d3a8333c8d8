/*
 * Gson model for the menu config reply: a nested Data payload with a nullable menu item list and
 * an enable flag.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
internal class MenuBarResponse(
        @SerializedName("response") val response: Data
) : BaseResponse() {
    @Keep
    internal data class Data(
            @SerializedName("menuItems") val menuItems: List<MenuBarItem>?,
            @SerializedName("enable") val enable: Boolean
    )
}
