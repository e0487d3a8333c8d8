/*
 * Request body for binding a device, serialized by Gson with snake_case keys, with `source`
 * inherited from `BaseNetReq`.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BindDeviceReq : BaseNetReq() {
    @SerializedName("connection_type")
    var connectionType: String? = null
    @SerializedName("device_key")
    var deviceKey: String? = null
    /**
     * `equipmentTypeId` and `secondaryUnitId` are non-null Longs that start at 0, so they are sent
     * as 0 when left unset.
     */
    @SerializedName("equipment_type_id")
    var equipmentTypeId: Long = 0
    @SerializedName("equipment_key")
    var equipmentKey: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("equipment_number")
    var equipmentNumber: String? = null
    /**
     * Typed here as a nullable Int, while `BifrostQueryDeviceItem` carries `peripheralTypeId` as a
     * `Long?`.
     */
    @SerializedName("peripheral_type_id")
    var peripheralTypeId: Int? = null
    @SerializedName("secondary_unit_id")
    var secondaryUnitId: Long = 0
    @SerializedName("retail_source")
    var retailSource: String? = null
    @SerializedName("extra_info")
    var extraInfo: String? = null
}
