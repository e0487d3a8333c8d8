/*
 * Turns a unit settings DTO into a string-keyed map by calling the DTO's toMap.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal object DefaultUnitMapper : (UnitSettingsRequestDTO) -> Map<String, Any> {
    override fun invoke(unit: UnitSettingsRequestDTO): Map<String, Any>
            = unit.toMap()
}
