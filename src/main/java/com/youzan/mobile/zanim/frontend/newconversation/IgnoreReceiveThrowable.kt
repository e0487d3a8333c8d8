/*
 * RxJava error consumer that drops the Throwable, so no error is logged or rethrown.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object IgnoreReceiveThrowable : Consumer<Throwable> {

    override fun accept(e: Throwable) {}

}
