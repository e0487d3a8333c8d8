/*
 * Maps a SummaryResponse to its nested response field, so later operators see only the
 * SummaryResponse.Response.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse
import io.reactivex.functions.Function

private object ConsultInfoExtractor : Function<SummaryResponse, SummaryResponse.Response> {
    override fun apply(it: SummaryResponse) = it.response
}
