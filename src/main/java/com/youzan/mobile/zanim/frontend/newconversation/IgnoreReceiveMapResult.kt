/*
 * RxJava consumer that accepts a map result and does nothing with it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object IgnoreReceiveMapResult : Consumer<Map<String, Any>> {

    override fun accept(map: Map<String, Any>) {}

}
