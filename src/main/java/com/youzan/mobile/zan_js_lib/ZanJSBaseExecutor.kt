/*
 * Base Runnable that keeps the Context and the JSInfo for subclasses.
 */
package com.youzan.mobile.zan_js_lib

import android.content.Context

abstract class ZanJSBaseExecutor<V>(context: Context, jsInfo: JSInfo) : Runnable {

    private val context: Context? = context

    val jsInfo: JSInfo? = jsInfo
}
