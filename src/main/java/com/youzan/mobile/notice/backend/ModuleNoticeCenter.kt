/*
 * Holds process-wide state for the notice center. A one-time init sets up the Weex manager for the
 * base package, registers three Weex modules and starts Alarm, while a shared LiveData carries
 * notice Bundles to observers. The debug flag picks which package getBaseUrl returns.
 */
package com.youzan.mobile.notice.backend

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.res.Resources
import android.os.Bundle
import com.dornevik.kdt.medium.module.weex.service.TrackService
import com.youzan.mobile.notice.backend.service.Alarm
import com.youzan.mobile.notice.backend.weexmodule.NoticeNavigatorModule
import com.youzan.mobile.notice.backend.weexmodule.PushProblemDetectionModule
import com.youzan.mobile.notice.backend.weexmodule.SoundUtilModule
import com.youzan.mobile.zanim.Factory
import com.youzan.weex.ZDevTool
import com.youzan.weex.ZWeexManager

object ModuleNoticeCenter {
    private var initialized = false
    private var debugMode = false
    private val noticeLiveData = MutableLiveData<Bundle>()

    fun init(token: String?, application: Application, debug: Boolean) {
        // The debug flag is updated on every call, even after setup has run, so later calls change
        // getBaseUrl but not the manager that was already initialized.
        debugMode = debug
        if (initialized) {
            return
        }
        initialized = true
        ZWeexManager.getInstance(getBaseUrl()).apply {
            init(application, TrackService(application, "weex"))
            setToken(token)
            ZDevTool.setDebugEnabled(application.isAppDebugMode())
            renderPage("1.1.2")
            ZWeexManager.registerModule("notification", NoticeNavigatorModule::class.java)
            ZWeexManager.registerModule("soundUtil", SoundUtilModule::class.java)
            ZWeexManager.registerModule("pushDetection", PushProblemDetectionModule::class.java)
            val api = Factory.getInstance().im
            val gson = Factory.getInstance().gson
            Alarm.setup(application, api, gson)
        }
    }

    fun canOpenUrl(url: String): Boolean {
        // Always asks the manager keyed by imPackage, whatever the debug flag says.
        return ZWeexManager.getInstance(NoticeCenterConstants.imPackage).hasConfig(url)
    }

    fun getBaseUrl(): String {
        return if (debugMode) NoticeCenterConstants.retailPadPackage else NoticeCenterConstants.imPackage
    }

    /**
     * The same instance is returned on every call, so all observers share one stream.
     */
    fun getNoticeData(): MutableLiveData<Bundle> {
        return noticeLiveData
    }

    fun isDebugMode(): Boolean {
        return debugMode
    }

    /**
     * Tablet-sized screens (smallest width 600dp and up) get the pad layout of the Weex pages.
     */
    fun isPad(): Boolean {
        // Uses the system Resources rather than an application Context.
        return Resources.getSystem().configuration.smallestScreenWidthDp >= 600
    }

    private val TAG = ModuleNoticeCenter::class.java.simpleName
}
