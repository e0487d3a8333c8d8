/*
 * Request body for the Carmen device query. It has the same fields as the Bifrost request, except
 * that it has no connection type.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class QueryDevicesCarmenReq:BaseNetReq() {

    @SerializedName("retail_source")
    var retailSource:String ?= null

    @SerializedName("secondary_unit_id")
    var secondaryUnitId :Long = 0L

    @SerializedName("peripheral_type_id")
    var peripheralTypeId: Int? = null

    @SerializedName("page_size")
    var pageSize = 1000 //大点,全量数据

}
