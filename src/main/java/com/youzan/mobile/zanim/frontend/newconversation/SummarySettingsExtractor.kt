/*
 * Narrows a SummarySettingResponse to its settings field, so later steps handle only the
 * SummarySettingResponse.Settings object.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import io.reactivex.functions.Function

private object SummarySettingsExtractor : Function<SummarySettingResponse, SummarySettingResponse.Settings> {
    override fun apply(it: SummarySettingResponse) = it.settings
}
