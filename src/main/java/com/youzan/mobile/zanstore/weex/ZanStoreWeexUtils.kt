package com.youzan.mobile.zanstore.weex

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
import com.youzan.mobile.zanstore.util.ZanStoreUtils
import com.youzan.mobile.zanstore.weex.module.ZanStoreAccountModule
import com.youzan.mobile.zanstore.weex.module.ZanStoreInputModule
import com.youzan.mobile.zanstore.weex.module.ZanStoreNavigatorModule
import com.youzan.mobile.zanstore.weex.module.ZanStorePermModule
import com.youzan.mobile.zanstore.weex.module.ZanStoreTipModule
import com.youzan.mobile.zanstore.weex.module.ZanStoreTrackModule
import com.youzan.wantui.weex.ComponentWeexLoader
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexConfigUpdateListener
import com.youzan.weex.ZWeexManager
import java.util.HashMap

object ZanStoreWeexUtils{
    /**
     * Modules and the navigator service are registered first, then both managers are initialized,
     * and renderPage is called only after the service has been passed to manager.init.
     */
    fun init(application: Application){
        registerModules(application)
        WeexModuleManager.init(application)
        val manager = ZWeexManager.getInstance("com.youzan.mobile.store")
        manager.init(application, object : IZWeexService{
            // Events with no page name are dropped; otherwise the page name becomes the analytics
            // event id and props are sent as its params.
            override fun reportEvent(pageName: String?, props: MutableMap<String, Any>?) {
                if (null == pageName) {
                    return
                }
                AnalyticsAPI.getInstance(application.applicationContext)
                        .buildEvent(pageName)
                        .params(props)
                        .track()
            }

            // Page reports are decoded by trackEvent, which reads the type, name and parameters
            // out of eventData.
            override fun reportPage(eventType: String?, eventData: MutableMap<String, Any>?) {
                trackEvent(application, eventType, eventData)
            }

            // Falls back to the package key only when getStoreName is empty; with getStoreName as
            // written the result is "zanstore".
            override fun getServiceName(): String {
                return if (!TextUtils.isEmpty(ZanStoreWeexUtils.getStoreName())) ZanStoreWeexUtils.getStoreName() else "com.youzan.mobile.store"
            }

        })
        manager.renderPage("1.0.0")
        manager.addConfigUpdateListener(ZWeexConfigUpdateListener { _, _ -> })
    }

    fun openPage(context: Context?, url:String?) {
        openPage(context, url, null)
    }

    /**
     * The object itself, for callers that reach it through an instance.
     */
    @JvmStatic
    val instance: ZanStoreWeexUtils
        get() = this

    /**
     * Same as [openPage] with parameters.
     */
    fun openWeexPage(context: Context?, url: String?, params: JSONObject?) = openPage(context, url, params)

    /**
     * Does nothing for a null or empty url or a null context. The payload is nested and serialized
     * under EXTRA_DATA; e.g. url "a.js" with params {"id":1} gives
     * {"params":{"id":1,"url":"a.js"}}.
     */
    fun openPage(context: Context?, url:String?, params: JSONObject?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (context != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://store/weex"))
            intent.setPackage(context.getPackageName());
            // A non-null params object is written to directly, so the caller's object keeps the
            // "url" key afterwards.
            val data = params ?: JSONObject()
            data["url"] = url
            val result: MutableMap<String, Any> = JSONObject()
            result["params"] = data
            intent.putExtra("EXTRA_DATA", result.toString())
            context.startActivity(intent)
        }
    }

    /**
     * Turns a page report into one analytics event with pageId as its id. eventData may carry a
     * "parameter" map, "eventName" and "pageType" strings and an integer "eventType"; missing keys
     * leave empty strings or an empty map, and a null pageId drops the report.
     */
    private fun trackEvent(application: Application, pageId: String?, paramMap: Map<String, Any>?) {
        if (null == pageId) {
            return
        }
        var params: Map<String, Any> = HashMap()
        var eventName = ""
        var pageType = ""
        var actionType = ""
        if (null != paramMap) {
            if (paramMap.containsKey("parameter")) {
                params = paramMap["parameter"] as Map<String, Any>
            }
            if (paramMap.containsKey("eventName")) {
                eventName = paramMap["eventName"] as String
            }
            if (paramMap.containsKey("pageType")) {
                pageType = paramMap["pageType"] as String
            }
            if (paramMap.containsKey("eventType")) {
                // Codes 1 to 5 map to display, click, view, share and custom; any other code
                // leaves actionType empty, and a non-integer value fails the cast and throws.
                val intAction = paramMap["eventType"] as Int
                when(intAction) {
                    1 -> actionType = "display"
                    2 -> actionType = "click"
                    3 -> actionType = "view"
                    4 -> actionType = "share"
                    5 -> actionType = "custom"
                }
            }
        }
        AnalyticsAPI.getInstance(application.applicationContext)
                .buildEvent(pageId)
                .pageType(pageType)
                .eventType(actionType)
                .eventName(eventName)
                .params(params)
                .track()
    }

    /**
     * Registers the six yzStore* JS module names and installs the navigator service under the
     * store key.
     */
    private fun registerModules(application: Application){
        ComponentWeexLoader.initialize(application);
        ZWeexManager.registerModule("yzStoreEventTrackModule", ZanStoreTrackModule::class.java)
        ZWeexManager.registerModule("yzStorePermModule", ZanStorePermModule::class.java)
        ZWeexManager.registerModule("yzStoreTipModule", ZanStoreTipModule::class.java)
        ZWeexManager.registerModule("yzStoreInputModule", ZanStoreInputModule::class.java)
        ZWeexManager.registerModule("yzStoreAccountModule", ZanStoreAccountModule::class.java);
        ZWeexManager.registerModule("yzStoreNavigatorModule", ZanStoreNavigatorModule::class.java);

        WeexModuleManager.getInstance().putService("com.youzan.mobile.store", WXMNavigatorService::class.java, object : WXMNavigatorService{
            // Returns true when the URL was handled and false for an empty URL. Non-web URLs are
            // built through ZanURLRouter with params passed as an EXTRA_DATA JSON string.
            override fun navigate(context: Context?, fromApp: String?, url: String?, params: JSONObject?): Boolean {
                if (!TextUtils.isEmpty(url)) {
                    // The config lookup comes first, so a web URL that has a Weex config opens as
                    // a Weex page instead of going to the jump handler.
                    if (ZWeexManager.getInstance("com.youzan.mobile.store").hasConfig(url)) {
                        openPage(context, url, params)
                        return true
                    }
                    if (url!!.startsWith("https://") || url!!.startsWith("http://")) {
                        // With no page jump handler set, a web URL is only logged and reported as
                        // not handled.
                        if (null == ZanStoreUtils.getBizComponent().getPageJumpHandler()) {
                            ZanStoreUtils.log(context, "业务方请实现IPageJumpHandler接口以拦截页面跳转处理...")
                            return false
                        }
                        ZanStoreUtils.getBizComponent().getPageJumpHandler()?.jumpRouter(context, url)
                    } else {
                        ZanURLRouter.from(context)
                                .build(url).withString("EXTRA_DATA", params?.toJSONString())
                                .navigation()
                    }
                    return true
                }
                return false
            }

        })
    }


     /**
      * Used by getServiceName as the Weex service name.
      */
     fun getStoreName(): String {
        return  "zanstore"
    }
}
