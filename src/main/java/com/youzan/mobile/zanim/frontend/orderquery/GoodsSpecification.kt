/*
 * Holds one key/value pair of a goods sku, which Gson reads from the short JSON names k, k_id, v
 * and v_id; GoodsItem joins the value fields for display.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsSpecification(@SerializedName("k")
                     val key: String,
                         @SerializedName("k_id")
                         val keyId: String,
                          @SerializedName("v")
                         val value: String,
                              @SerializedName("v_id")
                         val valueId: String) {

}
