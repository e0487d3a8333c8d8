/*
 * Lets Weex start a live session. startLive reads a channel id, password, orientation and
 * definition from a JSON object, passes them to ZanLiveUtils.verify, and forwards the result JSON
 * to the JavaScript callback.
 */
package com.dornevik.kdt.medium.module.weex.extend

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.mobile.live.ZanLiveUtils
import com.youzan.mobile.live.ZanLiveVerifyCallback

class YouzanLiveWeexModule : WXModule() {

    companion object {
        const val KEY_CHANNEL_ID = "liveChannelId"
        const val KEY_PASSWORD = "livePassword"
        const val KEY_ORIENTATION = "liveOrientation"
        const val KEY_DEFINITION = "liveDefinition"
    }

    @JSMethod(uiThread = true)
    fun startLive(paramsForLive: JSONObject?, jsCallback: JSCallback?) {
        // All four keys must be present. If any is missing, nothing happens and the callback is
        // never called. Channel id and password are cast to String, and orientation and definition
        // to Int.
        if (paramsForLive != null && paramsForLive.containsKey(KEY_CHANNEL_ID)) {
            val channelId = paramsForLive[KEY_CHANNEL_ID] as String
            if (paramsForLive.containsKey(KEY_PASSWORD)) {
                val password = paramsForLive[KEY_PASSWORD] as String
                if (paramsForLive.containsKey(KEY_ORIENTATION)) {
                    val orientation = paramsForLive[KEY_ORIENTATION] as Int
                    if (paramsForLive.containsKey(KEY_DEFINITION)) {
                        val definition = paramsForLive[KEY_DEFINITION] as Int
                        ZanLiveUtils.verify(mWXSDKInstance?.getContext(), channelId, password, orientation, definition,
                                object : ZanLiveVerifyCallback{
                                    override fun onResult(result: JSONObject) {
                                        jsCallback?.invoke(result)
                                    }
                                })
                    }
                }
            }
        }
    }

}
