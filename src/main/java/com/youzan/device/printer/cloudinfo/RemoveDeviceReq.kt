/*
 * Request body for removing devices, carrying a list of ids and a device key under a retail
 * source.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RemoveDeviceReq:BaseNetReq() {

    @SerializedName("retail_source")
    var retailSource:String ?= null

    @SerializedName("ids")
    var ids:List<Long> ?= null

    @SerializedName("device_key")
    var deviceKey:String ?= null

}
