/*
 * Holds one device entry read from JSON, each property mapped by Gson to a snake_case key. Every
 * property is a nullable type, so an entry with missing keys can still be represented. The id key
 * maps to remoteDeviceId and peripheral_type_name to peripheralName.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class QueryDeviceItem(
        @SerializedName("equipment_type_id")
        var equipmentTypeId: Long?,

        @SerializedName("kdt_id")
        var kdtId: Long?,

        @SerializedName("equipment_type_name")
        var equipmentTypeName: String?,

        @SerializedName("name")
        var name: String?,

        @SerializedName("equipment_key")
        var equipmentKey: String?,

        @SerializedName("equipment_number")
        var equipmentNumber: String?,

        @SerializedName("peripheral_type_name")
        var peripheralName: String?,

        @SerializedName("peripheral_type_id")
        var peripheralTypeId: Long?,

        @SerializedName("status")
        var status: Int?,

        @SerializedName("id")
        var remoteDeviceId: Long?
)
