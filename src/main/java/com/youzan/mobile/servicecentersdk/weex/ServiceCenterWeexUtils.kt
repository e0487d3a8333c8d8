package com.youzan.mobile.servicecentersdk.weex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexManager

/**
 * The service centre's Weex pages (e.g. the chat with the requirement assistant): set up once,
 * then opened in the app's Weex container by the `youzan://servicecenter/weex` view intent.
 */
object ServiceCenterWeexUtils {

    private const val MODULE_NAME = "com.youzan.mobile.servicecenter"
    private const val WEEX_URI = "youzan://servicecenter/weex"
    private const val EXTRA_DATA = "EXTRA_DATA"

    fun init(application: Application) {
        ZWeexManager.getInstance(MODULE_NAME).init(application, object : IZWeexService {
            override fun getServiceName(): String = "servicecenterweex"

            override fun reportPage(activity: String?, params: Map<String, Any>?) {}

            override fun reportEvent(type: String?, data: Map<String, Any>?) {}
        })
    }

    /**
     * Opens the page: the container gets {"params": {...extra, "url": url}} as a JSON string under
     * EXTRA_DATA. A null context or an empty url does nothing.
     */
    fun openWeexPage(context: Context?, url: String?, extra: JSONObject?) {
        if (context == null || TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(WEEX_URI))
        // Kept inside this app, so no other app answering the scheme gets the page.
        intent.`package` = context.packageName
        val params = JSONObject()
        extra?.let { params.putAll(it) }
        params["url"] = url
        val data = JSONObject()
        data["params"] = params
        intent.putExtra(EXTRA_DATA, data.toJSONString())
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
