/*
 * Bridges weex pages to native code. openUrl launches a view intent for a fixed in-app URI,
 * carrying the page url and the extras as a JSON string. IMWeexServiceImpl exposes analytics
 * reporting to those pages. reportPage goes through trackEvent, which unpacks a loosely typed map
 * into event fields before calling the analytics builder, while reportEvent passes its map
 * straight through. Both report methods read the application field, so it must be assigned before
 * either is called.
 */
package com.youzan.mobile.notice.frontend.weex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.IZWeexService
import java.util.HashMap

object IMWeexUtils {
    fun getModuleName(): String {
        return "imweex"
    }

    fun openUrl(context: Context?, url: String?, extras: JSONObject?) {
        // A null or empty url only shows a short toast and starts nothing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "url 不能为空", Toast.LENGTH_SHORT).show()
        } else {
            val openIt = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/newweex"))
            openIt.putExtra("url", url)
            // The extras travel as one JSON string under "params"; null extras give a null
            // "params" extra.
            openIt.putExtra("params", extras?.toJSONString())
            context?.startActivity(openIt)
        }
    }

    /**
     * Does nothing when eventName is null. Each map key is optional, and a missing key leaves its
     * field as an empty string or an empty map. Values are cast unchecked, so a value of another
     * type throws ClassCastException, for example a String under eventType.
     */
    private fun trackEvent(application: Application,
                           eventName: String?,
                           params: Map<String, Any>?) {
        if (eventName != null) {
            var map: Map<String, Any> = HashMap()
            var eventT = ""
            var pageType = ""
            var eventId = ""
            params?.let {
                if (it.containsKey("parameter")) {
                    map = it["parameter"] as Map<String, Any>
                }
                if (it.containsKey("eventName")) {
                    eventId = it["eventName"] as String
                }
                if (it.containsKey("pageType")) {
                    pageType = it["pageType"] as String
                }
                if (it.containsKey("eventType")) {
                    // Codes 1 to 5 become display, click, view, share and custom, so 2 gives
                    // click; any other code leaves eventT empty.
                    when (it["eventType"] as Int) {
                        1 -> // 曝光
                            eventT = "display"
                        2 -> // 点击
                            eventT = "click"
                        3 -> // 浏览
                            eventT = "view"
                        4 -> // 分享
                            eventT = "share"
                        5 -> // 用户自定义事件
                            eventT = "custom"
                        else -> {
                        }
                    }
                }
            }
            AnalyticsAPI.get(application.applicationContext)
                    .eventBuilder()
                    .eventName(eventName)
                    .pageType(pageType)
                    .eventType(eventT)
                    .eventId(eventId)
                    .params(map)
                    .track()
        }
    }

    /**
     * Description: 提供统计功能给微页面使用
     *
     */
    class IMWeexServiceImpl : IZWeexService {

        override fun getServiceName(): String {
            return if (!TextUtils.isEmpty(IMWeexUtils.getModuleName())) {
                IMWeexUtils.getModuleName()
            } else {
                "com.youzan.im"
            }
        }

        /**
         * 页面浏览
         * parameter 扩展事件参数列表
         * eventName 具体事件的唯一标识
         * pageType 页面类型
         * eventType 1曝光、2点击、3浏览、4分享、5用户自定义事件
         */
        override fun reportPage(pageName: String?, params: Map<String, Any>?) {
            // The page name is used as the event name, so a null pageName reports nothing.
            IMWeexUtils.trackEvent(application, pageName, params)
        }

        /**
         * 事件统计
         */
        override fun reportEvent(eventName: String?, params: Map<String, Any>?) {
            // Unlike reportPage, the params go to the builder unchanged, with no page type, event
            // type or event id set.
            eventName?.let {
                AnalyticsAPI.get(application.applicationContext)
                        .eventBuilder()
                        .eventName(eventName)
                        .params(params)
                        .track()
            }
        }

        /**
         * Must be assigned before reportPage or reportEvent runs, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application
    }
}
