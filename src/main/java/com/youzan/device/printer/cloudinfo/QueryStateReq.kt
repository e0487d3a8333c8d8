/*
 * Request body for a printer state query. It names one device by equipment number and equipment
 * type id, under a retail source and secondary unit.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class QueryStateReq:BaseNetReq() {

    @SerializedName("retail_source")
    var retailSource:String ?= null

    @SerializedName("secondary_unit_id")
    var secondaryUnitId :Long = 0L

    @SerializedName("equipment_number")
    var equipmentNumber:String ?= null

    @SerializedName("equipment_type_id")
    var equipmentTypeId:Long = 0L

}
