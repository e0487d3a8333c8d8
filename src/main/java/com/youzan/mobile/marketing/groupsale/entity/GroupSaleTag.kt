/*
 * Group sale tag; Gson reads its name from the JSON key "tagName".
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GroupSaleTag {
    var id: Long? = null

    @field:SerializedName("tagName")
    var name: String? = null
}
