/*
 * Request for printing by order number, passed to printIot. It extends BaseNetReq and gives each
 * field its snake_case wire name.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class IotPrintReq : BaseNetReq() {
    @SerializedName("order_no")
    var orderNo: String? = null

    /**
     * 扩展信息
     */
    @SerializedName("extra_info")
    var extraInfo: Map<String, Any>? = null

    /**
     * 零售源
     */
    @SerializedName("retail_source")
    var retailSource: String? = null

    /**
     * A non-null Long that defaults to 0, unlike the nullable fields around it.
     */
    @SerializedName("secondary_unit_id")
    var secondaryUnitId: Long = 0

    /**
     * 业务方标识
     */
    @SerializedName("biz")
    var biz: String? = null

}
