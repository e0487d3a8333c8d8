/*
 * Sets up the edu Weex engine and opens Weex pages through an app deep link. init registers custom
 * components and modules, a navigator service and an IZWeexService bridge, then calls renderPage
 * and adds the config listener. The bridge forwards page reports through trackAnalyticsEvent,
 * which unpacks a loosely typed map into analytics fields, and forwards other events to
 * AnalyticsAPI unchanged. openWeexPage delegates to openWeexPageWithParams, which packs the url
 * and params into one JSON extra.
 */
package com.youzan.mobile.education.weex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.youzan.mobile.education.component.YZEduSwitch
import com.youzan.mobile.biz.common.weex.component.YzEduDateSelector
import com.youzan.mobile.education.weex.extend.EduAddressPickerModule
import com.youzan.mobile.education.weex.extend.YZEduImagePickModule
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.WXMNavigatorService
import com.youzan.mobile.weexmodule.util.JsonUtils
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexManager
import org.json.JSONObject

object EduWeexUtils {

    /**
     * Also serves as the service name that the bridge below reports.
     */
    fun getModuleName(): String {
        return "eduweex"
    }

    fun init(application: Application) {
        // The navigator service below is registered under this same key.
        val mInstance = ZWeexManager.getInstance("com.youzan.mobile.edu")
        // Weex markup refers to these tag names to create the native components and modules.
        ZWeexManager.registerComponent("yz-edu-switch", YZEduSwitch::class.java)
        ZWeexManager.registerComponent("yz-edu-date-picker", YzEduDateSelector::class.java)
        ZWeexManager.registerModule("yz-edu-address-picker", EduAddressPickerModule::class.java)
        ZWeexManager.registerModule("yz-edu-image-picker", YZEduImagePickModule::class.java)

        WeexModuleManager.getInstance().putService("com.youzan.mobile.edu",
                WXMNavigatorService::class.java, EduWeexNavigator())

        mInstance.init(application, object : IZWeexService {
            override fun getServiceName(): String {
                return if (TextUtils.isEmpty(getModuleName())) {
                    "com.youzan.mobile.edu"
                } else {
                    getModuleName()
                }
            }

            // Page reports are parsed field by field, unlike reportEvent, which passes its data
            // through untouched.
            override fun reportPage(activity: String?, params: Map<String, Any>?) {
                trackAnalyticsEvent(application, activity, params)
            }

            // Reports without a type are dropped, because the type becomes the event id.
            override fun reportEvent(type: String?, data: Map<String, Any>?) {
                if (type != null) {
                    AnalyticsAPI.Companion
                            .get(application.applicationContext)
                            .eventId(type)
                            .params(data)
                            .track()
                }
            }
        })

        // Runs only after the components, modules and service above are registered on the
        // instance.
        mInstance.renderPage("1.1.0")
        mInstance.addConfigUpdateListener(EduWeexConfigUpdateListener)
    }

    fun openWeexPage(activity: Context?, url: String?) {
        openWeexPageWithParams(activity, url, null)
    }

    /**
     * A null or empty url or a null context does nothing. The caller's map is changed in place:
     * "url" is added, replacing any existing entry. For example, params {"id":1} and url "a" give
     * EXTRA_DATA {"params":{"id":1,"url":"a"}}.
     */
    fun openWeexPageWithParams(activity: Context?, url: String?, params: HashMap<String, Any>?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (activity != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://edu/weex"))
            // Limits the deep link to activities of this app's own package.
            intent.`package` = activity.packageName
            val map = params ?: HashMap()
            // url is non-null here because TextUtils.isEmpty returned false for it.
            map["url"] = url!!
            val json = JSONObject()
            json.put("params", JsonUtils.toJsonObject(map))
            intent.putExtra("EXTRA_DATA", json.toString())
            activity.startActivity(intent)
        }
    }

    /**
     * type becomes the event id. Missing keys, or null data, leave the empty defaults.
     */
    private fun trackAnalyticsEvent(application: Application, type: String?, data: Map<String, Any>?) {
        if (type != null) {
            var cusData: Map<String, Any> = HashMap()
            var event = ""
            var page = ""
            var widgetId = ""
            if (data != null) {
                if (data.containsKey("parameter")) {
                    cusData = data["parameter"] as Map<String, Any>
                }
                if (data.containsKey("eventName")) {
                    event = data["eventName"] as String
                }
                if (data.containsKey("pageType")) {
                    page = data["pageType"] as String
                }
                if (data.containsKey("eventType")) {
                    // Numeric codes become names, for example 2 becomes "click". Any code outside
                    // 1 to 5 becomes "".
                    widgetId = when (data["eventType"] as Int) {
                        1 ->
                            "display"
                        2 ->
                            "click"
                        3 ->
                            "view"
                        4 ->
                            "share"
                        5 ->
                            "custom"
                        else ->
                            ""
                    }
                }
            }

            // Every field is sent, even when it is still empty.
            AnalyticsAPI.Companion
                    .get(application.applicationContext)
                    .eventId(type)
                    .pageType(page)
                    .eventType(widgetId)
                    .eventName(event)
                    .params(cusData)
                    .track()
        }
    }
}
