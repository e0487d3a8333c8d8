/*
 * Routes debug messages to logcat and, on request, to the Sky remote log. Local printing is gated
 * by a process-wide flag set through setEnabled, while Sky reporting depends only on the per-call
 * flag, so it happens even when local logging is off.
 */
package com.youzan.mobile.biz.common.util

import android.util.Log
import com.youzan.mobile.zanlog.report.SkyLogManager
import com.youzan.mobile.zanlog.skylog.SkyLogLevel

/**
 * @description: log打印日志
 *
 * 1. 控制log开关
 * 2. 上报sky
 */
object OnlineGoodsLogUtils {

    private var logEnabled = false

    /**
     * 是否能打印日志
     */
    fun setEnabled(logEnabled: Boolean) {
        this.logEnabled = logEnabled
    }

    /**
     * 调试过程中，用于打印错误信息
     */
    fun logError(tag: String? = "online_goods_log", msg: String?, reportToSky: Boolean = false) {
        logWithLevel(2, tag, msg, reportToSky)
    }

    /**
     * 调试过程中，用于打印信息
     */
    fun logInfo(tag: String? = "online_goods_log", msg: String?, reportToSky: Boolean = false) {
        logWithLevel(1, tag, msg, reportToSky)
    }

    /**
     * 调试过程中，用于上报Sky
     */
    fun logToSky(msg: String?, biz: String = "com.youzan.goodssdk", level: SkyLogLevel = SkyLogLevel.Info, sign: String = "js") {
        // Uses type 2, so when logging is enabled the message is also printed with Log.e, whatever
        // Sky level is chosen.
        logWithLevel(2, "online_goods_log", msg, true, biz, level, sign)
    }

    /**
     * type: 1 打印信息，2 打印错误信息
     */
    fun logWithLevel(type: Int, tag: String? = "online_goods_log", msg: String?, reportToSky: Boolean = false,
                     skyLogBiz: String = "com.youzan.goodssdk", skyLogLevel: SkyLogLevel = SkyLogLevel.Info,
                     skyLogSign: String = "js") {
        if (logEnabled) {
            // Any type other than 1 or 2 prints nothing locally.
            if (type == 1) {
                Log.i(tag, msg)
            } else if (type == 2) {
                Log.e(tag, msg)
            }
        }

        if (reportToSky) {
            // The tag is not sent; the Sky event carries the kdtId and the message.
            com.youzan.mobile.zanlog.Log.logSkyEvent(skyLogBiz, skyLogLevel, 2, skyLogSign, "kdtId:" + OnlineStoreUtils.getKdtId() + ",message:" + msg)
            // Asks SkyLogManager to schedule an upload right after each event is recorded.
            SkyLogManager.getInstance().scheduleReport()
        }
    }
}
