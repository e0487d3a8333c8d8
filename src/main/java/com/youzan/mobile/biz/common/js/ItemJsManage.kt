/*
 * Sets up the JS manager instance keyed "com.youzan.goods.js": it first registers the config
 * service, then a logger on the same instance. Each message from the JS library is logged to the
 * sky log at Error level and then reported.
 */
package com.youzan.mobile.biz.common.js

import android.app.Application
import com.youzan.mobile.biz.common.util.SDKUtils
import com.youzan.mobile.zan_js_lib.IZanJSService
import com.youzan.mobile.zan_js_lib.ZanJSManager
import com.youzan.mobile.zan_js_lib.tools.JSInfoLog
import com.youzan.mobile.zanlog.Log
import com.youzan.mobile.zanlog.report.SkyLogManager
import com.youzan.mobile.zanlog.skylog.SkyLogLevel

object ItemJsManage {

    //初始化
    fun init(app: Application) {
        // getInstance is called twice with the same key, so both the config service and the logger
        // apply to one shared instance.
        ZanJSManager.getInstance("com.youzan.goods.js").apply {
            init(app, object : IZanJSService {
                override fun getConfigUrl(): String = "1.0.0"
                override fun getConfigContent(): String = "item_sdk_js"
            })
        }
        ZanJSManager.getInstance("com.youzan.goods.js").apply {
            setLogger(object : JSInfoLog {
                override fun log(tag: String, message: String) {
                    // The message is built as "appVersion:message:", then the version name, then
                    // the library message, with no separator between the last two; a null version
                    // shows up as "null".
                    Log.logSkyEvent(
                            "mobileItemSDK", SkyLogLevel.Error, 2, tag, "appVersion" +
                            ":message:${SDKUtils.getAppVersionName(app)}$message")
                    // A report is scheduled after every log call, not batched by this code.
                    SkyLogManager.getInstance().run {
                        scheduleReport()
                    }
                }
            })
        }

    }
}
