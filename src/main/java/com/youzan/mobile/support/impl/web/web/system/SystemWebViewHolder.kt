/*
 * Wraps an Android WebView behind the IWebViewHolder interface, so callers use one holder for
 * loading, navigation, file choosing and lifecycle. initWebView must run first: it builds the
 * SystemWebView, applies fixed settings and a user agent suffix, then binds the JS bridge; most
 * other methods do nothing while webView is null. Explicit loads pass through the global
 * interceptors and replace rules in WebSupportImpl. In-page navigation uses this holder's own
 * replace rules and may re-enter loadUrl. Adapter clients forward page and chrome events to the
 * interface callbacks, and file chooser callbacks are kept until a result is delivered.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.annotation.Keep
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.IWebClient
import com.youzan.mobile.ebizcore.support.web.web.IWebLoadListener
import com.youzan.mobile.ebizcore.support.web.web.IWebReadyCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebSettings
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlReplaceRule
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.WebOnScrollChangedListener
import com.youzan.mobile.support.impl.web.R
import com.youzan.mobile.support.impl.web.YzWebContainer
import com.youzan.mobile.support.impl.web.utils.WebLog
import com.youzan.mobile.support.impl.web.utils.ZanWebImageUtils
import com.youzan.mobile.support.impl.web.web.WebSupportImpl
import com.youzan.wantui.widget.CommonActionSheet

import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

class SystemWebViewHolder : IWebViewHolder {

    override var webView: SystemWebView? = null
        private set

    /**
     * Built lazily by the webSettings getter and rebuilt whenever it has no WebView to act on.
     */
    private var settingsWrapper: SystemWebViewSettingsWrapper? = null

    private var readyCallback: IWebReadyCallback? = null

    /**
     * Pending single-file callback set by openFileChooser; it is answered once and then cleared.
     */
    private var uriCallback: ValueCallback<Uri>? = null

    /**
     * Pending multi-file callback set by onShowFileChooser; it is answered once and then cleared.
     */
    private var uriArrayCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Holds the running image save, so a new long-click setup or destroy can dispose it.
     */
    private var disposable: Disposable? = null

    private val extras: MutableMap<String, String> = mutableMapOf()

    /**
     * Only the first loadUrl sets this; later loads keep the first URL.
     */
    override var originUrl: String? = null
        private set

    /**
     * Last URL requested, before interceptors rewrite it in loadUrl, or after this holder's
     * replace rules rewrite it during in-page navigation.
     */
    private var currentUrl: String? = null

    private val loadListeners: HashSet<IWebLoadListener> = HashSet()

    /**
     * Per-holder rules used only when the page itself navigates; loadUrl uses the global rules in
     * WebSupportImpl instead.
     */
    private val urlReplaceRules: MutableSet<IWebUrlReplaceRule> = mutableSetOf()

    override fun addWebLoadListener(loadListener: IWebLoadListener?) {
        // Null listeners are ignored, and the set keeps one entry per equal listener.
        if (null != loadListener && !loadListeners.contains(loadListener)) {
            loadListeners.add(loadListener)
        }
    }

    override fun initWebView(context: Context?) {
        // Repeat calls do nothing, so settings and the JS bridge are applied once; the bridge is
        // bound after the WebView exists because it binds to this holder.
        if (null == webView) {
            webView = SystemWebView(context)
            initSettings()
            applyJsBridge()
        }
    }

    override fun applyLongClickSaveImage() {
        // Cancels any image save still running from a previous setup before installing the
        // listener again.
        disposable?.dispose()
        disposable = null
        webView?.setOnLongClickListener { v: View? ->
            val webView = v as? WebView ?: return@setOnLongClickListener false
            val hitTestResult = webView.getHitTestResult()

            if (null != hitTestResult) {
                // Only image hits consume the long press (true); any other hit returns false so
                // the WebView's default long-click handling still runs.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // For these hit types, getExtra carries the image URL.
                    saveImage(webView.context, hitTestResult.getExtra())
                    return@setOnLongClickListener true
                }
            }
            return@setOnLongClickListener false
        }
    }

    override fun onWebReady() {
        // After destroy clears readyCallback, this does nothing.
        readyCallback?.onReady(this)
    }

    override fun loadUrl(url: String) {
        if (null == originUrl) {
            originUrl = url
        }
        currentUrl = url
        // The local copy is rewritten in order: each interceptor, then each global replace rule,
        // gets the result of the previous one. A null return keeps the current value, so with no
        // matches the URL loads as given.
        var currentUrl = url
        if (WebSupportImpl.openUrlInterceptors.isNotEmpty()) {
            for (interceptor in WebSupportImpl.openUrlInterceptors) {

                val intercept = interceptor.interceptUrl(currentUrl) ?: continue
                currentUrl = intercept
            }
        }

        if (WebSupportImpl.urlReplaceRules.isNotEmpty()) {
            // 如果规则命中，则更新url
            for (urlReplaceRule in WebSupportImpl.urlReplaceRules) {
                val replaceUrl = urlReplaceRule.replaceUrl(currentUrl) ?: continue
                currentUrl = replaceUrl
            }
        }
        // The open rule receives the URL as passed in, not the rewritten one; when it returns
        // true, the WebView does not load anything.
        val urlOpenRule = WebSupportImpl.urlOpenRule
        if (null != urlOpenRule &&
                urlOpenRule.shouldOpenUrl(url, this)) {
            return
        }
        webView?.loadUrl(currentUrl)
    }

    override val title: String?
        get() = webView?.title

    override val url: String?
        get() = webView?.getUrl()

    override fun goBack() {
        webView?.goBack()
    }

    override val webSettings: IWebSettings
        get() {
            // Also covers a wrapper created before initWebView, when webView was still null. A
            // later call then builds a new wrapper around the real view.
            if (settingsWrapper?.webView == null) {
                settingsWrapper = SystemWebViewSettingsWrapper(webView)
            }
            return settingsWrapper as IWebSettings
        }

    override fun setWebViewClient(webClient: IWebClient?) {
        if (null == webClient) {
            return
        }
        // Replaces any client set earlier; a null webClient leaves the current client in place.
        webView?.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The interface client is told first, then every registered load listener, in the
                // set's iteration order.
                webClient.onPageFinished(this@SystemWebViewHolder, url)
                for (listener in loadListeners) {
                    listener.onPageFinish(this@SystemWebViewHolder, url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webClient.onPageStarted(this@SystemWebViewHolder, url, favicon)
                for (listener in loadListeners) {
                    listener.onPageStart(this@SystemWebViewHolder, url, favicon)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Load errors go only to the interface client, not to the load listeners.
                webClient.onReceivedError(this@SystemWebViewHolder, errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) return false
                var currentUrl: String = url
                var internalRedirect = false
                // The rules run in set order, each on the previous result; for example, if a rule
                // maps a link to a proxied URL, currentUrl differs from url and the page must be
                // loaded again.
                if (!urlReplaceRules.isEmpty()) {
                    // 如果规则命中，则更新url
                    for (urlReplaceRule in urlReplaceRules) {
                        val replaceUrl = urlReplaceRule.replaceUrl(currentUrl) ?: continue
                        currentUrl = replaceUrl
                    }
                    if (url != currentUrl) {
                        // 此时说明url已经被拦截、代理，需要再次请求
                        internalRedirect = true
                    }
                }
                this@SystemWebViewHolder.currentUrl = currentUrl
                // The client is asked with the original URL, not the rewritten one, and its
                // decision takes priority.
                val shouldOverride = webClient.shouldOverrideUrl(this@SystemWebViewHolder, url)
                if (shouldOverride) {
                    return shouldOverride
                }
                if (internalRedirect) {
                    // Starts a fresh load of the rewritten URL and returns true, so the WebView
                    // drops the original navigation.
                    loadUrl(currentUrl)
                    return true
                }
                return shouldOverride
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Below Lollipop, this returns false so the WebView handles the navigation itself.
                if (request == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false
                }
                val url = request.url?.toString() ?: return false
                var currentUrl = url
                var internalRedirect = false
                if (!urlReplaceRules.isEmpty()) {
                    // 如果规则命中，则更新url
                    for (urlReplaceRule in urlReplaceRules) {
                        val replaceUrl = urlReplaceRule.replaceUrl(currentUrl) ?: continue
                        currentUrl = replaceUrl
                    }
                    if (currentUrl != url) {
                        // 此时说明url已经被拦截、代理，需要再次请求
                        internalRedirect = true
                    }
                }
                this@SystemWebViewHolder.currentUrl = currentUrl
                // Unlike the String variant, the client sees the rewritten URL through the wrapped
                // request.
                val shouldOverride = webClient.shouldOverrideRequest(this@SystemWebViewHolder, SystemResourceRequestWrapper(request).also {
                    it.setUrl(currentUrl)
                })
                if (shouldOverride) {
                    return shouldOverride
                }
                if (internalRedirect) {
                    loadUrl(currentUrl)
                    return true
                }
                return shouldOverride
            }
        })
    }

    override fun setWebOnScrollChangedListener(webOnScrollChangedListener: WebOnScrollChangedListener?) {
        webView?.setWebOnScrollChangedListener(webOnScrollChangedListener)
    }

    override fun onFileChooseResult(uri: Uri?) {
        // Prefers the single-file callback. Otherwise it wraps the URI as a one-element array for
        // the multi-file callback, or passes null when the URI is null.
        if (uriCallback != null) {
            uriCallback?.onReceiveValue(uri)
            uriCallback = null
        } else {
            uriArrayCallback?.onReceiveValue(uri?.let { arrayOf(it) })
            uriArrayCallback = null
        }
    }

    override fun onFileChooseResults(uris: Array<Uri>?) {
        // Prefers the multi-file callback. A single-file callback gets the first URI, or null for
        // a null or empty array; each callback is cleared so it is answered once.
        if (uriArrayCallback != null) {
            uriArrayCallback?.onReceiveValue(uris)
            uriArrayCallback = null
        } else if (uriCallback != null) {
            val uri = uris?.let {
                when {
                    it.isNotEmpty() -> it[0]
                    else -> null
                }
            }
            uriCallback?.onReceiveValue(uri)
            uriCallback = null
        }
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun setWebViewChromeClient(chromeClient: IWebChromeClient?) {
        if (null == chromeClient) {
            return
        }
        // As with the web client, a null chromeClient leaves the current chrome client unchanged.
        webView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                chromeClient.onProgressChanged(this@SystemWebViewHolder, newProgress)
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
                chromeClient.onReceivedIcon(this@SystemWebViewHolder, icon)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                chromeClient.onReceivedTitle(this@SystemWebViewHolder, title)
            }

            @Keep
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // Stored before delegating, so a later onFileChooseResults call can deliver the
                // selection.
                uriArrayCallback = filePathCallback
                return chromeClient.onShowFileChooser(this@SystemWebViewHolder, filePathCallback, SystemFileChooserParamsWrapper(fileChooserParams))
            }

            // This is not part of the public WebChromeClient API. @Keep stops it from being
            // stripped or renamed, so it can still be found by name.
            @Keep
            @Suppress("unused", "VIRTUAL_MEMBER_HIDDEN")
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                // Stored for onFileChooseResult; the accept type and capture hint are forwarded as
                // they are.
                uriCallback = uploadMsg
                chromeClient.onJsMessage(acceptType, capture)
            }

        })
    }

    override fun destroy() {
        disposable?.dispose()
        disposable = null
        // Clearing the callback makes later onWebReady calls do nothing.
        readyCallback = null
        webView?.destroy()
    }

    override fun registerWebUrlReplaceRule(urlReplaceRule: IWebUrlReplaceRule?) {
        if (null != urlReplaceRule) {
            urlReplaceRules.add(urlReplaceRule)
        }
    }

    override fun setWebReadyCallback(readyCallback: IWebReadyCallback?) {
        this.readyCallback = readyCallback
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(jsObj: Any?, name: String?) {
        webView?.addJavascriptInterface(jsObj, name)
    }

    override fun reload() {
        webView?.reload()
    }

    override val context: Context?
        get() = webView?.context

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val wv = webView ?: return
        val setting = wv.settings
        val context = wv.context
        setting.javaScriptEnabled = true
        setting.setAppCacheEnabled(true)
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        setting.loadsImagesAutomatically = true
        val packageInfo = getPackageInfo(context)
        // When package info can't be read, the version part is empty.
        val versionName = packageInfo?.versionName ?: ""
        // The suffix is the configured user agent, or the default prefix when none is set,
        // followed by the app version name. For version 1.2.3 with no custom agent, "
        // youzan_wsc_android/1.2.3" is appended to the WebView's own string.
        val s = if (YzWebContainer.getUserAgent().isNullOrEmpty()) "youzan_wsc_android/" else YzWebContainer.getUserAgent()
        val ua = setting.userAgentString + " " + s + versionName
        setting.userAgentString = ua

        //设置缓存
        setting.cacheMode = WebSettings.LOAD_DEFAULT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content as the WebView judges compatible, instead
            // of blocking all of it.
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 仅在可调试的包中开启 WebView 调试
            if (0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.savePassword = false //禁止密码保存
        setting.saveFormData = false //禁止表单数据记录

        //设置 DOM 缓存
        setting.domStorageEnabled = true

        //设置databases
        setting.databaseEnabled = true

        //设置地理位置开关
        setting.setGeolocationEnabled(true)

        //设置 Geolocation 缓存数据路径
        val dir = context.filesDir.path
        setting.setGeolocationDatabasePath(dir)

        //关闭缩放控件
        setting.builtInZoomControls = false

        //将文字固定大小，不跟随系统变化
        setting.textZoom = 100
    }

    fun applyJsBridge() {
        // Without a registered bridge support, the holder works without a JS bridge.
        val bridgeSupport = CoreSupport.getSupport(IJsBridgeSupport::class.java)
        if (null == bridgeSupport) {
            return
        }
        WebLog.logDebug("wsc_web_support", "System WebView apply JsBridge Support.")
        bridgeSupport.bindWebView(this)
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm = context.applicationContext.packageManager
            pi = pm.getPackageInfo(context.applicationContext.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return pi
    }

    private fun saveImage(context: Context, imageUrl: String?) {
        // The action sheet needs supportFragmentManager, so other contexts can't save images.
        if ( context !is AppCompatActivity) {
            return
        }
        val actionSheet = CommonActionSheet.newInstance()
        val view = View.inflate(context, R.layout.ebiz_support_web_save_image_button_action_sheet, null)
        val imageBtn: TextView = view.findViewById(R.id.ebiz_support_web_action_sheet_save_image_btn)
        imageBtn.setOnClickListener {
            // Keeps the save's Disposable so destroy or applyLongClickSaveImage can cancel it.
            disposable = ZanWebImageUtils.saveImage(context, imageUrl)
            actionSheet.dismiss()
        }
        actionSheet.setAddView(view)
                .setTitleDividerVisible(false)
                .showTitleBar(false)
                .show(context.supportFragmentManager, "SUPPORT_WEB_SAVE_IMAGE")
    }

    companion object {
        @JvmStatic
        fun create(): SystemWebViewHolder = SystemWebViewHolder()
    }
}
