/*
 * Sets up the JS service instance named com.youzan.goods.js with fixed config strings and sends
 * its log messages to sky-event logging. Both calls fetch the instance by the same name, so the
 * logger is attached to the instance that was just initialized.
 */
package com.youzan.mobile.biz.common.js

import android.app.Application
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.zan_js_lib.IZanJSService
import com.youzan.mobile.zan_js_lib.ZanJSManager
import com.youzan.mobile.zan_js_lib.tools.JSInfoLog
import com.youzan.mobile.zanlog.Log
import com.youzan.mobile.zanlog.report.SkyLogManager
import com.youzan.mobile.zanlog.skylog.SkyLogLevel

object ItemJsManager {
    fun init(app: Application) {
        ZanJSManager.getInstance("com.youzan.goods.js").init(app, object : IZanJSService {
            override fun getConfigUrl(): String {
                return "1.1.0"
            }

            override fun getConfigContent(): String {
                return "item_sdk_js"
            }
        })

        ZanJSManager.getInstance("com.youzan.goods.js").setLogger(object : JSInfoLog {
            override fun log(tag: String, message: String) {
                // Every message is logged at Error level, with the literal prefix, then the
                // version name, then the message joined with no separator.
                Log.logSkyEvent("mobileItemSDK", SkyLogLevel.Error, 2, tag, "appVersion:message:${OnlineGoodsUtils.getVersionName(app)}${message}")
                // A report is scheduled after each single message rather than in batches.
                SkyLogManager.getInstance().scheduleReport()
            }
        })
    }
}
