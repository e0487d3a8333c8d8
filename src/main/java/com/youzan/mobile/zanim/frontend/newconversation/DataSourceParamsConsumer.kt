/*
 * Accepts each String-keyed map and does nothing with it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object DataSourceParamsConsumer : Consumer<Map<String, Any>> {
    override fun accept(map: Map<String, Any>) {
        // IGNORED
    }
}
