/*
 * Passes a response when either of the first two invite types is not closed.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

private object InviteNotClosedPredicate : Predicate<EvaluationIsAutoResponse> {
    override fun test(it: EvaluationIsAutoResponse): Boolean {
        var result = false
        // A null list or one with fewer than two entries throws here; entry 1 is read only when
        // entry 0 is closed.
        it.response.inviteTypeList!!.let { inviteType ->
            result = !inviteType[0].isClose ||
                    !inviteType[1].isClose
        }
        return result
    }
}
