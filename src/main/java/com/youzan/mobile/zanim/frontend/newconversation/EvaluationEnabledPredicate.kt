/*
 * Keeps an EvaluationEntranceResponse only when its enabled flag is true, so disabled entries are
 * filtered out of the stream.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import io.reactivex.functions.Predicate

private object EvaluationEnabledPredicate : Predicate<EvaluationEntranceResponse> {
    override fun test(it: EvaluationEntranceResponse) = it.enabled
}
