/*
 * Holds the detail of one group purchase activity as Gson decodes it. Unlike GroupPurchaseDTO, the
 * start and end times arrive as Long numbers and the items are plain id values.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupPurchaseDetailDTO {
    @SerializedName("alias")
    var alias: String? = null
        /**
         * Gson writes fields by reflection, so the private setters only stop Kotlin callers from
         * changing values.
         */
        private set
    @SerializedName("status")
    var status: Int? = null
        private set
    @SerializedName("startTime")
    var startTime: Long? = null
        private set
    @SerializedName("endTime")
    var endTime: Long? = null
        private set
    @SerializedName("activityName")
    var title: String? = null
        private set
    @SerializedName("itemIdList")
    var items: List<Long>? = null
        private set
    @SerializedName("comment")
    var comment: String? = null
        private set
    @SerializedName("kdtId")
    var kdtId: Long? = null
        private set
}
