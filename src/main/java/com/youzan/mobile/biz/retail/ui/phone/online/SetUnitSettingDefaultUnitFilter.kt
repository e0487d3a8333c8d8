/*
 * Accepts an entry only when measureType is 0 and unitType is 1, the combination treated here as
 * the default unit.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal object SetUnitSettingDefaultUnitFilter : (UnitSettingsRequestDTO) -> Boolean {
    private fun isDefaultUnit(it: UnitSettingsRequestDTO) = it.measureType == 0 && it.unitType == 1L
    override fun invoke(it: UnitSettingsRequestDTO): Boolean = isDefaultUnit(it)
}
