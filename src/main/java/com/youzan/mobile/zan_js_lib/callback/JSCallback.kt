/*
 * Error half of a callback, which ExecutorCallback extends with onSuccess.
 */
package com.youzan.mobile.zan_js_lib.callback

interface JSCallback {

    fun onError(e: Throwable)

}
