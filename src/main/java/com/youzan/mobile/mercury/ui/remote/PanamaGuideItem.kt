/*
 * Holds one quick-guide entry as Gson maps it from JSON; image and comment are nullable, while
 * title and url are declared non-null.
 */
package com.youzan.mobile.mercury.ui.remote

import com.google.gson.annotations.SerializedName

data class PanamaGuideItem(@SerializedName("image") val image: String?,
                      @SerializedName("title") val title: String,
                      @SerializedName("comment") val comment: String?,
                      @SerializedName("code") val code: Int,
                      @SerializedName("url") val url: String) {
}
