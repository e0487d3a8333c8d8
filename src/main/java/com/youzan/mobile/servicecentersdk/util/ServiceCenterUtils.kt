/*
 * Process-wide singleton that holds the SDK's configuration and small helpers for the screen,
 * toasts, logging and navigation. init stores the data provider and the page jump handler and also
 * initialises the Weex helper. The provider name later decides which page openServiceCenter opens,
 * and that method does nothing without a handler. The enabled flag is independent of init and
 * changes only through setEnabled. The screen height is cached after the first lookup that yields
 * a positive value.
 */
package com.youzan.mobile.servicecentersdk.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.servicecentersdk.interfaces.IDataProvider
import com.youzan.mobile.servicecentersdk.interfaces.IPageJumpHandler
import com.youzan.mobile.servicecentersdk.weex.ServiceCenterWeexUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

object ServiceCenterUtils {

    /**
     * Defaults to false until setEnabled is called.
     */
    private var enabled: Boolean = false

    private var dataProvider: IDataProvider? = null

    private var pageJumpHandler: IPageJumpHandler? = null

    /**
     * Height in pixels. 0 means not yet measured, and any positive value is reused for every later
     * call.
     */
    private var screenHeight = 0

    fun setEnabled(isEnable: Boolean) {
        enabled = isEnable
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getProviderName(): String? {
        // Returns null until init has supplied a provider.
        return dataProvider?.getProviderName()
    }

    fun getProviderInfo(): String? {
        return dataProvider?.getProviderInfo()
    }

    fun getPageJumpHandler(): IPageJumpHandler? = pageJumpHandler

    @JvmStatic
    fun init(application: Application, dataProvider: IDataProvider, handler: IPageJumpHandler?) {
        this.dataProvider = dataProvider
        this.pageJumpHandler = handler
        ServiceCenterWeexUtils.init(application)
    }

    fun isNotEmpty(list: List<Any?>?): Boolean{
        return list != null && list.isNotEmpty()
    }

    private fun getWindowManager(context: Context?): WindowManager?{
        if (context == null){
            return null
        } else {
            return context.getSystemService( Context.WINDOW_SERVICE ) as WindowManager
        }
    }

    public fun getScreenHeight(context: Context?): Int {
        // Cache hit; the context is not consulted.
        if (screenHeight > 0) return screenHeight
        if (context == null) return 0
        val metric = DisplayMetrics()
        val windowManager = getWindowManager(context)
        val display = windowManager?.defaultDisplay

        try {
            // On API 17 and above, getRealMetrics includes system decoration such as the
            // navigation bar, while getMetrics on older versions excludes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                display?.getRealMetrics(metric)
            } else {
                display?.getMetrics(metric)
            }
            // If no display was found, metric keeps its default heightPixels of 0, so nothing is
            // cached and the next call measures again.
            screenHeight = metric.heightPixels
        } catch (ignore: Exception){}
        return screenHeight
    }

    @JvmStatic
    fun showToastMessage(context: Context?, message: String?) {
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToastResId(context: Context?, msgRes: Int) {
        if (context == null) return
        Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show()
    }

    fun openServiceCenter(context: Context?) {
        if (context == null) return
        if (pageJumpHandler != null) {
            // Only the provider name "wsc" selects the first page; any other name, including null,
            // selects the second.
            val url = if ("wsc" == getProviderName()) {
                "https://help.vendor.example/online/wscApp/index"
            } else {
                "https://store.vendor.example/h5/servicemanager"
            }
            pageJumpHandler?.openUrl(context, url)
        }
    }

    fun openIssueCreate(context: Context?, issueId: String) {
        if (context == null) return
        // Navigation goes through the router as a view action, with the issue id passed as an
        // extra.
        ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW).setUri("youzan://servicecenter/issue/create")
                .putExtra("issueId", issueId).navigate()
    }

    fun openXiaolvConnect(context: Context?, issueId: String) {
        if (context == null) return
        // The Weex page receives the issue id inside a JSON object rather than as a plain string.
        val extra = JSONObject()
        extra.put("issueId", issueId)

        ServiceCenterWeexUtils.openWeexPage(context, "https://weex.vendor.example/mobile/service-center-weex/xiaolv-connect.html", extra)

    }

    fun logInfo(tag: String?, content: String?) {
        Log.i(tag, content)
    }

}
