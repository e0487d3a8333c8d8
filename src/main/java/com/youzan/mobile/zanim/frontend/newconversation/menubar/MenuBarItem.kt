/*
 * Gson model of one self-service menu entry. Every field may be null, and the adapter shows only
 * alias as the button label.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarItem(
    @SerializedName("type")
    val type: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("extra")
    val extra: String?,
    @SerializedName("menuId")
    val menuId: String?
)
