/*
 * One list entry whose JSON "team" array becomes shop; ShopListData.shopList reads only the first
 * entry's list.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.team.entity.Shop

@Keep
data class Wrapper(
        @SerializedName("team")
        val shop: List<Shop>
)
