/*
 * Filters a StateChange stream down to CONNECTING_TO_CONNECTED; every other state change is
 * dropped.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.StateChange
import io.reactivex.functions.Predicate

private object ConnectingToConnectedPredicate : Predicate<StateChange> {
    override fun test(it: StateChange): Boolean {
        return it == StateChange.CONNECTING_TO_CONNECTED
    }
}
