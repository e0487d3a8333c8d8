/*
 * Holds the "itemIds" string; the empty default applies only when the key is absent, because Gson
 * writes an explicit JSON null straight into the field.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MarketingGoodsIdsData(
        @SerializedName("itemIds")
        var itemIds: String = ""
)
