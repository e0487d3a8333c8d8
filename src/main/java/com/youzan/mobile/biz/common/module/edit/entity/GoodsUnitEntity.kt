/*
 * Holds one goods unit as nullable fields and, through toMap, turns it into a string-keyed map
 * that passes most fields through under their own names and adds a derived unitRate.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep

/**
 * @ClassName GoodsUnitEntity
 *
 * @Description 存储商品单位信息的实体类
 *
 */
@Keep
class GoodsUnitEntity(
        var conversionRule: Int? = null,
        var deleted: Int? = null,
        var kId: Int? = null,
        var measureType: Int? = null,
        var name: String? = null,
        var origin: Int? = null,
        var primaryUnit: Int? = null,
        var unitId: Int? = null,
        var unitNo: String? = null,
        var unitType: Int? = null,
        var vId: Int? = null
) {

    /**
     * unitRate is conversionRule divided by 1000.0, so 2500 gives 2.5, and it stays null when
     * conversionRule is null; deleted and origin are not put in the map.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf("unitId" to unitId,
                "name" to name,
                "primaryUnit" to primaryUnit,
                "unitType" to unitType,
                // conversionRule 以千分之一为单位存储
                "unitRate" to conversionRule?.toDouble()?.div(1000.0)?.toDouble(),
                "measureType" to measureType,
                "conversionRule" to conversionRule, // 单位转化率
                "unitNo" to unitNo,
                "kId" to kId,
                "vId" to vId)
    }

}
