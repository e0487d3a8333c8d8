/*
 * Request body for the Bifrost device query. Gson serializes it with snake_case keys, and @Keep
 * stops shrinking from stripping the fields that Gson reads by reflection.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class QueryDevicesBifrostReq:BaseNetReq() {

    @SerializedName("retail_source")
    var retailSource:String ?= null

    @SerializedName("secondary_unit_id")
    var secondaryUnitId :Long = 0L

    /**
     * Sent as peripheral_type here, whereas the Carmen request uses peripheral_type_id.
     */
    @SerializedName("peripheral_type")
    var peripheralTypeId: Int? = null

    @SerializedName("page_size")
    var pageSize = 1000 //大点,全量数据

    @SerializedName("connection_type")
    var connectionType: String? = null

}
