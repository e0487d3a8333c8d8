/*
 * Callback for a successful result of type V, which adds onSuccess to the onError that JSCallback
 * declares.
 */
package com.youzan.mobile.zan_js_lib.callback

interface ExecutorCallback<in V> : JSCallback {

    fun onSuccess(result: V)

}
