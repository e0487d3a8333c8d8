/*
 * Request body for sending a print job, naming the target equipment, copies, business data and
 * extra info; Gson writes each property under its snake_case key, and @Keep keeps the class from
 * being shrunk away.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PrintReq : BaseNetReq() {

    /**
     * Internal, so only code in the same module can set the equipment type id.
     */
    @SerializedName("equipment_type_id")
    internal var equipmentTypeId: Long = 0

    @SerializedName("equipment_number")
    var equipmentNumber: String? = null

    @SerializedName("biz")
    var biz: String? = null

    @SerializedName("copies")
    var copies: Int = 0

    @SerializedName("retail_source")
    var retailSource: String? = null

    @SerializedName("secondary_unit_id")
    var secondaryUnitId: Long = 0

    @SerializedName("biz_data")
    var bizData: String? = null

    @SerializedName("extra_info")
    var extraInfo: String? = null
}
