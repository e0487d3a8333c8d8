/*
 * Contract for handlers given an Android context and a Weex callback.
 */
package com.youzan.mobile.assetsphonesdk.interfaces

import android.content.Context

import com.taobao.weex.bridge.JSCallback

interface WXApiHandler {
    fun handle(context: Context, callback: JSCallback)
}
