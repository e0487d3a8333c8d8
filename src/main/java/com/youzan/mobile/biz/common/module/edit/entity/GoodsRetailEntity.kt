/*
 * Retail-side goods fields, with a nested weighing setting. Every property is mutable and
 * nullable, and all default to zero, false or null except sellType, which starts at 1.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

@Keep
class GoodsRetailEntity(
        var brandId: Int? = 0,
        var isMultiUnit: Boolean? = false,
        var isSerialItem: Boolean? = false,
        var onlineShopId: Int? = null,
        var relatedItemId: Long? = null,
        var relatedSkuId: Int? = 0,
        var retailItemId: Long? = null,
        var retailName: String? = null,
        var retailShopId: Int? = null,
        var retailSpuNo: String? = null,
        var sellType: Int? = 1,
        var unitSettingParams: MutableList<UnitSettingsRequestDTO>? = null,
        var weighingSenderParam: WeighingSenderParam? = null
) {
    /**
     * Reached through weighingSenderParam, which defaults to null, so readers must handle its
     * absence.
     */
    @Keep
    class WeighingSenderParam(
            var weighingSenders: Boolean? = false,
            var weighingSendersData: String? = null
    )
}
