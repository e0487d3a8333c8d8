/*
 * Passes an EvaluationIsAutoResponse only when its inner response's isAuto equals false; any other
 * value is filtered out.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

private object NotFlaggedPredicate : Predicate<EvaluationIsAutoResponse> {
    override fun test(it: EvaluationIsAutoResponse): Boolean {
        return it.response.isAuto == false
    }
}
