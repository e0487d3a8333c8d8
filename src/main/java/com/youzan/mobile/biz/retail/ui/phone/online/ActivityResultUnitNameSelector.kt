/*
 * Maps a unit settings entry to its nullable name, passed through unchanged.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

internal object ActivityResultUnitNameSelector : (UnitSettingsRequestDTO) -> String? {
    override fun invoke(it: UnitSettingsRequestDTO): String? = it.name
}
