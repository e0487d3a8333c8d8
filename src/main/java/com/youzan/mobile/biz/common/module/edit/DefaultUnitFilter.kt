package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

/**
 * Accepts a unit only when both conditions hold; any other combination is filtered out.
 */
internal object DefaultUnitFilter : (UnitSettingsRequestDTO) -> Boolean {
    // A default unit has measure type 0 and unit type 1
    override fun invoke(unit: UnitSettingsRequestDTO): Boolean
            = unit.measureType == 0 && unit.unitType == 1L
}
