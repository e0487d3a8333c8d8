/*
 * Error handler that swallows any Throwable without logging or rethrowing it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal object IgnoreReceiveError : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {}

}
