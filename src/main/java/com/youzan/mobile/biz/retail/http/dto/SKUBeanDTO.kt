/*
 * Binds JSON keys k, k_id, v, v_id and values to properties; only values has a default, so callers
 * must pass the rest.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SKUBeanDTO (
        @SerializedName("k") var k: String?,
        @SerializedName("k_id") var kId: Long?,
        @SerializedName("v") var v :String?,
        @SerializedName("v_id") var vId :Long?,
        @SerializedName("values") var values : Map<String,String>? = null
)
