/*
 * Passes a response only when inviteTypeList has exactly two entries; a null list yields null from
 * ?.size, which also fails.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

private object TwoAutoCommentItemsPredicate : Predicate<EvaluationIsAutoResponse> {
    override fun test(it: EvaluationIsAutoResponse): Boolean {
        return it.response.inviteTypeList?.size == 2
    }
}
