/*
 * Initializes the ByteDance AppLog SDK and reports register and shop-creation events. It does
 * nothing unless the build channel contains "toutiao" and the isNeedToutiaoAdSDK switch is on. The
 * track methods never call AppLog.init themselves, so they report through whatever initSdk set up.
 * In all three entry points exceptions are logged rather than thrown to the caller.
 */
package com.dornevik.kdt.medium.thirdparty

import android.app.Application

import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.InitConfig
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.config.ConfigCenter

/**
 * 字节跳动 AppLog SDK 初始化与事件上报
 */

class ByteDanceAppLog {

    companion object {

        /**
         * Preference key marking the one-time user_active event as already sent.
         */
        private const val BYTEDANCE_RANGER_SDK_USER_ACTIVE = "BYTEDANCE_RANGER_SDK_USER_ACTIVE"

        /**
         * Gate shared by all three entry points. The config switch defaults to true when absent,
         * so the channel check decides unless the remote config turns it off.
         */
        private fun isEnabled(): Boolean {
            return TrackUtils.getChannel().contains("toutiao") && ConfigCenter.getInstance().getBoolean("wsc-app", "isNeedToutiaoAdSDK", true)
        }

        @JvmStatic
        fun initSdk(application: Application) {
            try {
                val channel = TrackUtils.getChannel()
                if (isEnabled()) {
                    // 初始化配置
                    val initConfig = InitConfig("YOUR_APP_ID", channel)
                    initConfig.apply {
                        setAppName("exampleshopmall_andorid")
                        setUriConfig(0)
                        setEnablePlay(true)
                    }
                    // 开启上报数据的加密和压缩
                    AppLog.setEncryptAndCompress(true)
                    // 是否打印log日志
                    AppLog.setEnableLog(AppUtil.isDebuggable())
                    // 集成SDK入口
                    AppLog.init(application, initConfig)
                    // The flag is written only after the event call returns. An exception from
                    // onEventV3 therefore leaves it unset, and the event is tried again on the
                    // next init.
                    if (!AppUtil.getSharedPreferences3().getBoolean(BYTEDANCE_RANGER_SDK_USER_ACTIVE,false)){
                        AppLog.onEventV3("user_active")
                        AppUtil.getSharedPreferences3().edit().putBoolean(BYTEDANCE_RANGER_SDK_USER_ACTIVE,true).apply()
                    }
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable("ByteDanceAppLog", e, "byte dance sdk init failed")
            }
        }

        @JvmStatic
        fun trackUserRegister() {
            try {
                if (isEnabled()) {
                    AppLog.onEventV3("user_register")
                    GameReportHelper.onEventRegister("exampleshop", true)
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable("ByteDanceAppLog", e, "byte dance track user register failed")
            }
        }

        @JvmStatic
        fun trackCreateShop(){
            try {
                if (isEnabled()) {
                    AppLog.onEventV3("create")
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable("ByteDanceAppLog", e, "byte dance track create shop failed")
            }
        }
    }
}
