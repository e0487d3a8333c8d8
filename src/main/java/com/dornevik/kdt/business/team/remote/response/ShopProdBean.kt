/*
 * One product entry read from snake_case JSON keys into camelCase fields.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShopProdBean {

    @SerializedName("prod_code")
    var prodCode: String? = null

    @SerializedName("lifecycle_status")
    var lifecycleStatus: String? = null

    /**
     * Both times default to 0 when their keys are absent.
     */
    @SerializedName("begin_time")
    var beginTime: Long = 0

    @SerializedName("end_time")
    var endTime: Long = 0

    @SerializedName("kdt_id")
    var kdtId: Int = 0

    @SerializedName("organization_name")
    var organizationName: String? = null

}
