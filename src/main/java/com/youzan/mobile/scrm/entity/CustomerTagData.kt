/*
 * Gson fills the tags list from the JSON key tags, and the list may be null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerTagData(
        @SerializedName("tags") var tags: List<CustomerTagManagementEntity>?
)
