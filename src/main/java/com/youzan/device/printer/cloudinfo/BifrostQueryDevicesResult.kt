/*
 * Wraps the list read from "result_list"; when `items` is null, the mapper yields an empty list.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class BifrostQueryDevicesResult(@SerializedName("result_list") var items: List<BifrostQueryDeviceItem>?)
