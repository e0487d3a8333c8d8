/*
 * Gson model for one menu bar link, with every field nullable and read from its snake_case JSON
 * key.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
internal data class MenuBarLink(
        @SerializedName("link_id") val linkId: String?,
        @SerializedName("link_type") val linkType: String?,
        @SerializedName("link") val link: String?,
        @SerializedName("link_title") val linkTitle: String?,
        @SerializedName("link_url") val linkUrl: String?,
        @SerializedName("alias") val alias: String?
) {
}
