/*
 * Sets up the Weex runtime and analytics bridge for the assets phone module and holds the session
 * values that other parts read. On the first call, init registers a service that sends page and
 * event reports to analytics, adds a config listener, initializes image loading and registers
 * three JS modules. Later calls skip that setup. Session values and the withdraw setup are applied
 * only when a non-empty token, an ownerId and a shopId are all passed, so phoneService stays
 * unassigned until such a call. sendEvent turns a Weex page-report map into a tracked analytics
 * event.
 */
package com.youzan.mobile.assetsphonesdk

import android.app.Application
import android.text.TextUtils
import android.util.Log

import com.youzan.mobile.assetsphonesdk.module.ZAHCalenderModule
import com.youzan.mobile.assetsphonesdk.module.ZAHManagerModule
import com.youzan.mobile.assetsphonesdk.module.ZAHNavigatorModule
import com.youzan.mobile.assetsphonesdk.withdraw.WithdrawKit
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexConfigUpdateListener
import com.youzan.weex.ZWeexManager
import com.youzan.yzimg.YzImg

import java.util.HashMap

object ZanAssetsPhoneKit {
    /**
     * Guards the one-time Weex setup in init. It is set after the first call whatever the
     * arguments were.
     */
    private var initialized = false
    /**
     * Assigned only by an init call that passes a token, an ownerId and a shopId.
     */
    lateinit var phoneService: ZanAssetsPhoneService

    var ownerId: Long = 0
        private set

    var channel = ""
    var loaded = false
        private set

    var appVersion = ""
        private set

    var accessToken = ""
        private set
    var platform = ""
        private set
    var deviceId = ""
        private set
    var appKey = ""
        private set

    var hostApp = "1"
        private set

    var debug: Boolean = false

    var pageUrl: String = ""

    /**
     * Replaced by init's financeUri only on a call with full credentials. The manager lookup uses
     * the argument directly.
     */
    private var financeUri = "com.youzan.assets.phone"

    val moduleName: String
        get() {
            return "zanassetsphone"
        }

    fun init(application: Application,
             phoneService: ZanAssetsPhoneService,
             accessToken: String?,
             financeUri: String,
             withdrawUri: String,
             ownerId: Long?,
             shopId: Long?,
             phone: String,
             hostApp: String) {
        // The manager is fetched by financeUri on every call, so setToken below targets the
        // instance for that URI.
        val manager = ZWeexManager.getInstance(financeUri)
        if (!this.initialized) {
            manager.init(application, object : IZWeexService {
                override fun getServiceName(): String {
                    return if (!TextUtils.isEmpty(ZanAssetsPhoneKit.moduleName)) ZanAssetsPhoneKit.moduleName else financeUri
                }

                override fun reportPage(pageName: String?, map: Map<String, Any>?) {
                    // Page reports go through sendEvent, which unpacks known keys and calls
                    // track(). Event reports below pass the raw map as params and use send().
                    sendEvent( application, pageName, map)
                }

                override fun reportEvent(pageName: String?, map: Map<String, Any>?) {
                    pageName?.let {
                        AnalyticsAPI.with(application.applicationContext).buildEvent(pageName).params(map).send()
                    }
                }
            })
            manager.updateConfigParams("1.1.0", null)
            manager.addConfigUpdateListener(object : ZWeexConfigUpdateListener {
                override fun onConfigUpdate(success: Boolean, errorCode: Int) {
                    Log.d("ZanAssetsPhoneKit", "success = $success, errorCode = $errorCode")
                }
            })
            YzImg.getInstance().init(application)
            ZWeexManager.registerModule("ZAHCalenderModule", ZAHCalenderModule::class.java)
            ZWeexManager.registerModule("ZAHManager", ZAHManagerModule::class.java)
            ZWeexManager.registerModule("ZAHNavigator", ZAHNavigatorModule::class.java)
        }
        // Set regardless of the credential check, so the registration block runs at most once for
        // the object's lifetime.
        this.initialized = true
        // If any of the three is missing, this call changes no session state and skips the
        // withdraw setup. The `!!` holds because isEmpty is true for null.
        if (!TextUtils.isEmpty(accessToken) && ownerId != null && shopId != null) {
            manager.setToken(accessToken)
            this.ownerId = ownerId
            this.phoneService = phoneService
            this.financeUri = financeUri
            this.hostApp = hostApp

            WithdrawKit.init(application, accessToken!!, ownerId, shopId, withdrawUri, phone)
        }
    }

    private fun sendEvent(application: Application, pageName: String?, map: Map<String, Any>?) {
        pageName?.let {
            // Defaults when the map or a key is absent: empty params and an empty page type, event
            // name and event type.
            var parameter: Map<String, Any> = HashMap()
            var pageType = ""
            var eventName = ""
            var eventType = ""
            map?.let {
                if (map.containsKey("parameter")) {
                    parameter = map["parameter"] as Map<String, Any>
                }
                if (map.containsKey("eventName")) {
                    eventName = map["eventName"] as String
                }
                if (map.containsKey("pageType")) {
                    pageType = map["pageType"] as String
                }
                if (map.containsKey("eventType")) {
                    // Numeric codes map to names, so eventType 2 becomes "click". Any code outside
                    // 1 to 5 leaves eventType empty.
                    when (map["eventType"] as Int) {
                        1 ->
                            eventType = "display"
                        2 ->
                            eventType = "click"
                        3 ->
                            eventType = "view"
                        4 ->
                            eventType = "share"
                        5 ->
                            eventType = "custom"
                    }
                }
            }
            AnalyticsAPI.with(application.applicationContext).buildEvent(pageName).pageType(pageType).eventType(eventType).eventName(eventName).params(parameter).track()
        }
    }
}
