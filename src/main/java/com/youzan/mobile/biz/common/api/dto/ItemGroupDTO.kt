/*
 * Read-only view of one goods group as Gson decodes it: each property maps to the JSON key in its
 * SerializedName, setters are private so callers can only read, and a missing key leaves the
 * property null.
 */
package com.youzan.mobile.biz.common.api.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ItemGroupDTO {

    @SerializedName("alias")
    var alias: String? = null
        private set

    @SerializedName("groupId")
    var groupId: Long? = null
        private set

    @SerializedName("groupType")
    var groupType: Int? = null
        private set

    @SerializedName("itemCount")
    var itemCount: Int? = null
        private set

    @SerializedName("kdtId")
    var kdtId: Long? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set
}
