/*
 * Mock entry: dataType selects it by type name, and data is the cached payload.
 */
package com.youzan.device.printer.mock

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MockDataItem(
    @SerializedName("dataType") var dataType: String?,
    @SerializedName("data") var data: String?)
