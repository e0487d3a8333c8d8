/*
 * Turns a unit settings entry into a key-value map by calling its toMap.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal object SetUnitSettingUnitMapper : (UnitSettingsRequestDTO) -> Map<String, Any> {
    override fun invoke(it: UnitSettingsRequestDTO): Map<String, Any> = it.toMap()
}
