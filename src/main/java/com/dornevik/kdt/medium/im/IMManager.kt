package com.dornevik.kdt.medium.im

import android.app.Application
import android.util.Log

import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.mercury.MercuryModule
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.config.ZanIMConfig

import io.reactivex.Observable

object IMManager {
    @JvmStatic
    fun init(application: Application) {
        ZanIMManager.startUp(application, ZanIMConfig
                .Builder(1, WSCIMUserConfig(), "dkf,eventPush")
                .setConversationConfig(WSCIMConversationConfig())
                .setBugCollectConfig(WSCIMBugCommitConfig())
                .setNotificationCheckConfig(WSCIMNotificationConfig())
                .setBizActionConfig(WSCIMBizActionConfig())
                .setConnectionConfig(WSCConnectionConfig())
                .build(), listOf(MercuryModule.lifecycle))
        PanamaPushModule.register(application)
    }

    @JvmStatic
    fun logout(): Observable<String> = ZanIMManager.logout()

    @JvmStatic
    fun resume() {
        Log.i("ZanIM", "resumeZanIM")
        ZanIMManager.onSwitchStore()
    }

    @JvmStatic
    fun stop() {
        Log.i("ZanIM", "stop zanim")
        ZanIMManager.stopIM()
    }

    fun setLubanBoxIp(ip: String) {
        val prefUtils = PrefUtils.getDefault()
        prefUtils.putValue("LubanBoxIP", ip)
    }

    @JvmStatic
    fun getImSocketApi(): IMSocketApi {
        return Factory.get().socketApi
    }
}
