/*
 * A read-only Gson model of a goods item: @SerializedName maps imageUrl to icon and name to title,
 * while id, url and reason keep their own names.
 */
package com.dornevik.kdt.business.user.model

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class InterestedGoods(val id: Long,
                           val url: String,
                           @SerializedName("imageUrl")
                           val icon: String,
                           @SerializedName("name")
                           val title: String,
                           @SerializedName("reason")
                           val reason: String)
