/*
 * Connects the marketing module to the Weex runtime and opens its pages. init registers the share
 * module and a date-range component, and installs MarketingWeexNavigator as the navigator service
 * under the module key. It then initialises the manager for that same key with a service object
 * whose page and event reports go to the analytics API. openWeex passes a page URL and its JSON
 * params to the router, which opens the marketing weex screen.
 */
package com.youzan.mobile.marketing.base.weex

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.weex_module.component.YzYearMonthDayRangeSelector
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.WXMNavigatorService
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexConfigUpdateListener
import com.youzan.weex.ZWeexManager

object MarketingWeexUtils {

    /**
     * The same key string is used for putService and getInstance, so the navigator service and the
     * manager are registered under one module key.
     */
    fun init(application: Application) {
        ZWeexManager.registerModule("zw-share", ShareModule::class.java)
        ZWeexManager.registerComponent(
                "yz-year-month-day-range-selector",
                YzYearMonthDayRangeSelector::class.java
        )
        WeexModuleManager.getInstance()
                .putService(
                        "com.youzan.mobile.marketing",
                        WXMNavigatorService::class.java,
                        MarketingWeexNavigator()
                )

        val weexManager = ZWeexManager.getInstance("com.youzan.mobile.marketing")
        weexManager.init(application, object : IZWeexService {
            override fun getServiceName(): String {
                // moduleName returns a non-empty constant, so this yields "marketingweex" and the
                // module key is only the fallback.
                return if (!TextUtils.isEmpty(moduleName)) {
                    moduleName
                } else {
                    "com.youzan.mobile.marketing"
                }
            }

            // Page reports are unpacked by trackEvent into separate analytics fields instead of
            // being passed through as they are.
            override fun reportPage(event: String?, map: Map<String, Any>?) {
                trackEvent(application, event, map)
            }

            // Plain events pass the map straight through as params, and a null event is dropped.
            override fun reportEvent(event: String?, map: Map<String, Any>?) {
                event?.let {
                    AnalyticsAPI.instance(application.applicationContext)
                            .eventId(event)
                            .params(map)
                            .track()
                }
            }

        })
        weexManager.renderPage("1.0.3")
        weexManager.addConfigUpdateListener(ConfigUpdateListener)
    }

    fun openWeex(
            context: Context?,
            url: String?,
            params: JSONObject?
    ) {
        // A null or empty URL shows a short toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "url 不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // params are sent as a JSON string extra, or as null when none are given.
        ZanURLRouter.from(context)
                .route("youzan://marketing/weex")
                .putExtra("url", url)
                .putExtra("params", params?.toJSONString())
                .start()
    }

    /**
     * Reads the keys parameter, eventName, pageType and eventType from the report map; a key that
     * is absent keeps its default (an empty map or an empty string), and a null event tracks
     * nothing. For example, {"eventType": 2, "pageType": "list"} tracks pageType "list", eventType
     * "click", eventName "" and empty params.
     */
    private fun trackEvent(application: Application, event: String?, map: Map<String, Any>?) {
        event?.run {
            var parameter: Map<String, Any> = HashMap()
            var eventName: String? = ""
            var pageType: String? = ""
            var eventType: String? = ""

            map?.run {
                if (this.containsKey("parameter")) {
                    parameter = this["parameter"] as Map<String, Any>
                }
                if (this.containsKey("eventName")) {
                    eventName = this["eventName"] as String
                }
                if (this.containsKey("pageType")) {
                    pageType = this["pageType"] as String
                }
                if (this.containsKey("eventType")) {
                    // The value is cast to Int; codes 1 to 5 map to type names, and any other
                    // number gives an empty type.
                    eventType = when (this["eventType"] as Int) {
                        1 -> "display"
                        2 -> "click"
                        3 -> "view"
                        4 -> "share"
                        5 -> "custom"
                        else -> ""
                    }
                }
            }

            AnalyticsAPI.instance(application.applicationContext)
                    .eventId(event)
                    .pageType(pageType)
                    .eventType(eventType)
                    .eventName(eventName)
                    .params(parameter)
                    .track()
        }

    }

    val moduleName: String
        get() = "marketingweex"

    private object ConfigUpdateListener : ZWeexConfigUpdateListener {
        override fun onConfigUpdate(updated: Boolean, errorCode: Int) {

        }
    }

}
