/*
 * Passes only entries whose isChecked is exactly true; null or false entries are filtered out.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal object SetUnitSettingCheckedUnitFilter : (UnitSettingsRequestDTO) -> Boolean {
    override fun invoke(it: UnitSettingsRequestDTO): Boolean = it.isChecked == true
}
