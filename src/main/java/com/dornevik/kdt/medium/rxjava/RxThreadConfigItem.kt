/*
 * Gson-parsed config entry holding a pool thread count and the device models it applies to.
 */
package com.dornevik.kdt.medium.rxjava

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RxThreadConfigItem(
        @SerializedName("threadNum") val threadNum: Int?,
        @SerializedName("usingModel") val usingModel: List<String>?
)
