/*
 * Maps every EvaluationIsAutoResponse to true without reading it, so the stream emits only a
 * success flag.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Function

private object AlwaysTrueMapper : Function<EvaluationIsAutoResponse, Boolean> {
    override fun apply(it: EvaluationIsAutoResponse) = true
}
