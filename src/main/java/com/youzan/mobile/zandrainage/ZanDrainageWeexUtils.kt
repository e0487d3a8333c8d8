/*
 * Sets up a Weex page manager and a navigator service that share the key "com.youzan.drainage",
 * and opens Weex pages through an implicit intent. `init` registers the navigator service first,
 * then initialises the module and page managers, wiring page and event reports to AnalyticsAPI.
 * Navigation requests from pages are routed by URL: a URL the manager has a config for opens as a
 * Weex page, and web URLs plus two fixed drainage links go to the host's `pageJumpHandler`. Every
 * other non-empty URL goes to ZanURLRouter.
 */
package com.youzan.mobile.zandrainage

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.WXMNavigatorService
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexConfigUpdateListener
import com.youzan.weex.ZWeexManager

object ZanDrainageWeexUtils {

    /**
     * 获取当前 weex 模块名
     * @return Weex模块名
     */
    val name: String
        get() = "zandrainage"

    /**
     * 初始化 weex
     */
    fun init(application: Application) {
        // Puts the navigator service under the same key as the ZWeexManager instance below, so
        // that `navigate` calls made from these pages reach the lambda in `registerWXModule`.
        registerWXModule()
        WeexModuleManager.init(application)
        val weexManager = ZWeexManager.getInstance("com.youzan.drainage")
        weexManager.init(application, object : IZWeexService {

            override fun getServiceName(): String {
                // `name` is a constant non-empty string, so this yields "zandrainage".
                return if (!TextUtils.isEmpty(name)) name else "com.youzan.drainage"
            }

            override fun reportPage(pageName: String?, params: Map<String, Any>?) {
                // Page reports are unpacked by `trackEvent`, which reads the page type, event
                // type, event name and extra parameters out of `params`.
                trackEvent(application, pageName, params)
            }

            override fun reportEvent(eventName: String?, params: Map<String, Any>?) {
                // Events with a null name are dropped; `params` is passed on as received.
                if (eventName != null) {
                    AnalyticsAPI
                            .with(application.getApplicationContext())
                            .eventId(eventName)
                            .params(params)
                            .track()
                }
            }

        })
        weexManager.renderPage("1.0.0")
        // 页面配置更新结果回调
        weexManager.addConfigUpdateListener(object : ZWeexConfigUpdateListener {

            override fun onConfigUpdate(isSucceed: Boolean, errorCode: Int) {

            }

        })
    }

    /**
     * 注册给微页面的api
     */
    private fun registerWXModule() {
        WeexModuleManager.getInstance().putService("com.youzan.drainage",
                WXMNavigatorService::class.java,
                object : WXMNavigatorService {
                    override fun navigate(context: Context?, source: String?, url: String?,
                                          jsonObject: JSONObject?): Boolean {

                        // A null or empty URL returns false, which tells the caller the navigation
                        // was not handled.
                        if (!TextUtils.isEmpty(url)) {
                            // This check comes first, so a URL with a Weex config opens as a Weex
                            // page even when it starts with http or https.
                            if (ZWeexManager.getInstance("com.youzan.drainage")
                                            .hasConfig(url)) {
                                openPageWithParams(context, url, jsonObject)
                                return true
                            }
                            // `isEmpty` has already excluded null here.
                            if (url!!.startsWith("https://") || url.startsWith(
                                    "http://") ||
                                    url == "youzan://drainage/app" ||
                                    url == "youzan://drainage/webview") {
                                // Without a host-registered handler, these URLs only produce a
                                // message and report false.
                                if (ZanDrainageUtils.pageJumpHandler == null) {
                                    ZanDrainageUtils.showMessage(context,
                                            "业务方请实现IPageJumpHandler接口以拦截" + "页面跳转处理...")
                                    return false
                                } else {
                                    ZanDrainageUtils.pageJumpHandler
                                            ?.handlePageJump(context, url, jsonObject)
                                }
                                return true
                            }
                            // Any remaining URL goes to the router, with the JSON serialised into
                            // "EXTRA_DATA", or null there when no JSON was given.
                            ZanURLRouter.from(context)
                                    .withUrl(url)
                                    .putExtra("EXTRA_DATA",
                                            if (jsonObject != null) jsonObject.toJSONString() else null)
                                    .navigate()
                            return true
                        }
                        return false
                    }
                })
    }

    fun openPageWithParams(context: Context?, url: String?,
                           jsonObject: JSONObject?) {
        // A null or empty URL, or a null context, starts nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (context != null) {
            val i = Intent(Intent.ACTION_VIEW,
                    Uri.parse("youzan://drainage/weex"))
            i.setPackage(context.packageName)
            val infoJson: JSONObject
            // The caller's object is modified in place, and any existing "url" key in it is
            // overwritten. Example: `{"a":1}` with url "x" yields the EXTRA_DATA string
            // `{"params":{"a":1,"url":"x"}}`.
            if (jsonObject != null) {
                infoJson = jsonObject
                infoJson.put("url", url)
            } else {
                infoJson = JSONObject()
                infoJson.put("url", url)
            }
            val wrapper = JSONObject()
            wrapper.put("params", infoJson)
            i.putExtra("EXTRA_DATA", wrapper.toString())
            context.startActivity(i)
        }
    }

    fun openPage(context: Context?, url: String?) {
        openPageWithParams(context, url, null)
    }

    @Suppress("CheckResult")
    private fun trackEvent(application: Application, pageName: String?,
                           params: Map<String, Any>?) {
        // Nothing is tracked without a page name, which becomes the event id; keys missing from
        // `params` leave empty defaults.
        if (pageName != null) {
            var extend: Map<String, Any> = HashMap<String, Any>()
            var eventName = ""
            var pageType = ""
            var eventType = ""
            params?.let {
                if (params.containsKey("parameter")) {
                    // These casts are unchecked, so a value of another type throws
                    // ClassCastException; for instance, an "eventType" stored as a Long fails the
                    // Int cast.
                    extend = params["parameter"] as Map<String, Any>
                }
                if (params.containsKey("eventName")) {
                    eventName = params["eventName"] as String
                }
                if (params.containsKey("pageType")) {
                    pageType = params["pageType"] as String
                }
                if (params.containsKey("eventType")) {
                    // Maps the numeric code to a label; for example, 2 becomes "click", and any
                    // code outside 1 to 5 becomes an empty string.
                    eventType = when (params["eventType"] as Int) {
                        1    -> "display"
                        2    -> "click"
                        3    -> "view"
                        4    -> "share"
                        5    -> "custom"
                        else -> ""
                    }
                }
            }
            AnalyticsAPI
                    .with(application.getApplicationContext())
                    .eventId(pageName)
                    .pageType(pageType)
                    .eventType(eventType)
                    .eventName(eventName)
                    .params(extend)
                    .track()
        }
    }
}
