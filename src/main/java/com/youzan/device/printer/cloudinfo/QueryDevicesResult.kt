/*
 * Device query result read by Gson, holding a paginator and the device items; either may be null.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class QueryDevicesResult(

        @SerializedName("paginator")
        var paginator: Paginator?,

        @SerializedName("items")
        var items: List<QueryDeviceItem>?

)
