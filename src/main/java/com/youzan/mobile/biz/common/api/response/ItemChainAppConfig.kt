/*
 * Gson-mapped set of five feature switches read from same-named JSON keys; each is a non-null
 * Boolean that keeps its default of false when its key is absent from the reply.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ItemChainAppConfig {

    @SerializedName("openCustomPrice")
    var openCustomPrice: Boolean = false

    @SerializedName("openCustomStock")
    var openCustomStock: Boolean = false

    @SerializedName("openCustomPostfee")
    var openCustomPostfee: Boolean = false

    @SerializedName("openFenxiao")
    var openFenxiao: Boolean = false

    @SerializedName("openCustomPublishGoods")
    var openCustomPublishGoods: Boolean = false

}
