/*
 * Holds one device row from the device query reply, mapped by Gson from camelCase JSON keys, and
 * `BifrostServiceImpl` copies each field in order into a `QueryDeviceItem`.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys, e.g. "equipmentType" becomes `equipmentTypeId`
 * and "id" becomes `remoteDeviceId`; every property is nullable.
 */
@Keep
data class BifrostQueryDeviceItem(
    @SerializedName("equipmentType")
    var equipmentTypeId: Long?,
    @SerializedName("kdtId")
    var kdtId: Long?,
    @SerializedName("equipmentTypeName")
    var equipmentTypeName: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("equipmentKey")
    var equipmentKey: String?,
    @SerializedName("equipmentNumber")
    var equipmentNumber: String?,
    @SerializedName("peripheralTypeName")
    var peripheralName: String?,
    @SerializedName("peripheralType")
    var peripheralTypeId: Long?,
    @SerializedName("status")
    var status: Int?,
    @SerializedName("id")
    var remoteDeviceId: Long?
)
