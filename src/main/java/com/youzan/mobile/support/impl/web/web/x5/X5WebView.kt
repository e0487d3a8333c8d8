/*
 * An X5 engine web view with a settings setup and a single optional scroll listener.
 * configureSettings enables JavaScript, DOM storage, databases, geolocation and app cache, and
 * appends an app user-agent suffix with the version. It is not called from the constructor, so
 * settings stay at engine defaults until the owner calls it. onScrollChanged forwards each scroll
 * change to the listener after the base handling.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.youzan.mobile.ebizcore.support.web.web.WebOnScrollChangedListener
import com.youzan.mobile.support.impl.web.YzWebContainer
import com.youzan.x5web.YZBaseWebView

class X5WebView(context: Context?) : YZBaseWebView(context) {

    private var scrollListener: WebOnScrollChangedListener? = null

    /**
     * Returns null if the package lookup throws, which leaves the user-agent version empty.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            val pi = context.applicationContext.packageManager.getPackageInfo(
                context.applicationContext
                    .packageName, 0
            )
            pi
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings() {
        settings.run {
            val context = getContext()
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            val packageInfo = getPackageInfo(context)
            val versionName = packageInfo?.versionName ?: ""
            val userAgent =
                if (YzWebContainer.getUserAgent().isNullOrEmpty()) "youzan_wsc_android/" else YzWebContainer.getUserAgent()
            // This appends to the engine's existing agent rather than replacing it. With no custom
            // agent and versionName "V", the added part is " youzan_wsc_android/V". A custom agent
            // gets the version attached with no separator, and calling configureSettings twice
            // appends the suffix twice.
            userAgentString = "$userAgentString $userAgent$versionName"
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 允许调试
                if (0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
            }

            // 不对js涉及弹出窗口操作的拦截
            javaScriptCanOpenWindowsAutomatically = true
            // 不缓存输入的密码
            savePassword = false
            // 不缓存表单数据
            saveFormData = false
            // 设置可以使用localStorage
            domStorageEnabled = true
            databaseEnabled = true
            // 设置可以访问地理位置
            setGeolocationEnabled(true)
            val specialisationPath = context.filesDir.path
            // Geolocation permission data is stored under the app's private files directory.
            setGeolocationDatabasePath(specialisationPath)
            // 是否启动内置缩放器
            builtInZoomControls = false
            // This fixes text scaling at 100 percent, so the system font size does not enlarge
            // page text.
            setTextZoom(100)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    fun setWebOnScrollChangedListener(scrollListener: WebOnScrollChangedListener?) {
        this.scrollListener = scrollListener
    }
}
