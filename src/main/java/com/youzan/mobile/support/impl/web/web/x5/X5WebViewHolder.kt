/*
 * Wraps a Tencent X5 WebView behind IWebViewHolder so the rest of the app drives it through one
 * holder. initWebView must run first: it takes a view from a shared pre-built stack or creates
 * one, and binds the JS bridge; every other call acts on webView through a safe call and does
 * nothing while it is null. loadUrl sends each URL through the global interceptors, the global
 * replace rules and then this holder's own rules, and an optional open rule may take the URL
 * instead of the view. setWebViewClient and setWebViewChromeClient adapt X5 callbacks to the app's
 * client interfaces, notify load listeners and keep pending file-chooser callbacks until
 * onFileChooseResult(s) answers them. In the companion, initX5 starts the X5 environment and
 * preload fills the view cache while the thread is idle.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.annotation.Keep
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.IWebClient
import com.youzan.mobile.ebizcore.support.web.web.IWebDownloadListener
import com.youzan.mobile.ebizcore.support.web.web.IWebLoadListener
import com.youzan.mobile.ebizcore.support.web.web.IWebReadyCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebSettings
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlReplaceRule
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.WebOnScrollChangedListener
import com.youzan.mobile.support.impl.web.R
import com.youzan.mobile.support.impl.web.YzWebContainer
import com.youzan.mobile.support.impl.web.utils.WebLog
import com.youzan.mobile.support.impl.web.utils.WebPerformanceAnalytics
import com.youzan.mobile.support.impl.web.utils.ZanWebImageUtils
import com.youzan.mobile.support.impl.web.web.WebSupportImpl
import com.youzan.wantui.widget.CommonActionSheet
import io.reactivex.disposables.Disposable
import java.util.Stack

/**
 * One holder owns at most one X5WebView at a time; destroy releases it and sets webView back to
 * null.
 */
class X5WebViewHolder : IWebViewHolder {

    /**
     * String pairs written by putParams and read by getParams; a pair with a null key or a null
     * value is never stored.
     */
    private val jsDataMap = mutableMapOf<String, String>()

    /**
     * Set by the first loadUrl call to the URL as passed in, before any rewriting, and never
     * overwritten afterwards.
     */
    override var originUrl: String? = null
        private set

    /**
     * The last URL after rewriting, set by loadUrl and by both shouldOverrideUrlLoading overrides
     * before the client is asked.
     */
    var currentUrl: String? = null
        private set

    override var webView: X5WebView? = null
        private set

    // 暴露给外部的 url 替换规则
    private val webUrlReplaceRuleSet = mutableSetOf<IWebUrlReplaceRule>()

    /**
     * A hash set, so a listener added twice is still notified only once per page event.
     */
    private val webLoadListenerSet = hashSetOf<IWebLoadListener>()

    /**
     * Cached settings wrapper, rebuilt by the webSettings getter when needed.
     */
    private var webSettingsWrapper: X5WebViewSettingsWrapper? = null

    /**
     * A pooled view's context is a MutableContextWrapper, so this unwraps it to return the context
     * it is currently attached to; otherwise it returns the view's own context, or null when there
     * is no view.
     */
    override val context: Context?
        get() = if (webView?.context is MutableContextWrapper)
            (webView?.context as MutableContextWrapper).baseContext
        else
            webView?.context


    override val title: String?
        get() = webView?.title

    override val url: String?
        get() = webView?.url

    override val webSettings: IWebSettings
        get() {
            // A wrapper made before initWebView wraps a null view, so it is rebuilt on the next
            // access once a view exists.
            if (webSettingsWrapper == null || webSettingsWrapper!!.webView == null) {
                webSettingsWrapper = X5WebViewSettingsWrapper(webView)
            }
            return webSettingsWrapper!!
        }

    /**
     * The pending image-save operation; applyLongClickSaveImage and destroy dispose it.
     */
    private var imgSaveDisposable: Disposable? = null

    private var webReadyCallback: IWebReadyCallback? = null

    /**
     * Pending single-URI file-chooser callback, stored by openFileChooser and cleared after one
     * answer.
     */
    private var uploadMsg: ValueCallback<Uri>? = null

    /**
     * Pending multi-URI file-chooser callback, stored by onShowFileChooser and cleared after one
     * answer.
     */
    private var uploadMsgs: ValueCallback<Array<Uri>>? = null

    /**
     * The action sheet needs an AppCompatActivity's fragment manager, so for any other context no
     * dialog appears and the long click is still reported as handled.
     */
    private fun showSaveImageDialog(context: Context, imageUrl: String?) {
        if (context !is AppCompatActivity) {
            return
        }
        val actionSheet = CommonActionSheet.newInstance()
        val addView = View.inflate(context, R.layout.ebiz_support_web_save_image_button_action_sheet, null)
        (addView.findViewById<View>(R.id.ebiz_support_web_action_sheet_save_image_btn) as TextView).setOnClickListener {
            imgSaveDisposable = ZanWebImageUtils.saveImage(context, imageUrl)
            actionSheet.dismiss()
        }
        actionSheet.setAddView(addView)
                .setTitleDividerVisible(false)
                .showTitleBar(false)
                .show(context.supportFragmentManager, "SUPPORT_WEB_SAVE_IMAGE")
    }


    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(jsObj: Any?, name: String?) {
        webView?.addJavascriptInterface(jsObj, name)
    }

    override fun addWebLoadListener(listener: IWebLoadListener?) {
        if (listener != null && !webLoadListenerSet.contains(listener)) {
            webLoadListenerSet.add(listener)
        }
    }

    /**
     * Binds this holder to the registered IJsBridgeSupport; when none is registered, no bridge is
     * bound and nothing is logged.
     */
    fun applyJsBridgeSupport() {
        val jsBridgeSupport = CoreSupport.getSupport(IJsBridgeSupport::class.java)
        jsBridgeSupport?.let {
            WebLog.logDebug("wsc_web_support", "X5 WebView apply JsBridge Support.")
            it.bindWebView(this)
        }
    }

    /**
     * Disposes any pending save first, then installs a long-click listener on the current view;
     * with no view, no listener is set.
     */
    override fun applyLongClickSaveImage() {
        imgSaveDisposable?.let {
            it.dispose()
            imgSaveDisposable = null
        }
        webView?.setOnLongClickListener { view ->
            val result = webView?.hitTestResult
            // Only plain images and images inside links open the save dialog and consume the
            // click; any other hit returns false, so the view's default long-click handling runs.
            if (result != null) {
                val type = result.type
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    val targetUrl = result.extra
                    // Prefers the holder's unwrapped context and falls back to the clicked view's
                    // context when it is null.
                    showSaveImageDialog(context ?: view.context, targetUrl)
                    return@setOnLongClickListener true
                }
            }
            false
        }
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    /**
     * Teardown order: stop loading, drop child views, swap in an empty WebViewClient so late
     * callbacks no longer reach the app's client, stop cookie sync, then destroy. If any step
     * throws, the exception is only printed and webView keeps its reference.
     */
    override fun destroy() {
        imgSaveDisposable?.let {
            it.dispose()
            imgSaveDisposable = null
        }
        try {
            webReadyCallback = null
            webView?.let {
                it.stopLoading()
                it.removeAllViewsInLayout()
                it.removeAllViews()
                it.webViewClient = object : WebViewClient() {}
                CookieSyncManager.getInstance().stopSync()
                it.destroy()
            }
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun goBack() {
        webView?.goBack()
    }

    /**
     * Does nothing when a view already exists. Otherwise it pops the newest pre-built view, or
     * creates and configures a new one when the stack is empty. For example, once two views are
     * cached, the first two holders reuse them and a third builds its own, because this method
     * never refills the cache.
     */
    override fun initWebView(context: Context?) {
        if (webView == null) {
            webView = if (cachedWebViewStack.isEmpty()) {
                val x5WebView = X5WebView(context)
                x5WebView.configureSettings()
                x5WebView
            } else {
                val x5WebView = cachedWebViewStack.pop()
                WebLog.logDebug(TAG, "Attach WebView instance to current context")
                // The cast holds because buildWebView always gives pooled views a
                // MutableContextWrapper; swapping its base context attaches the view to the
                // caller's context.
                val wrapperContext = x5WebView.context as MutableContextWrapper
                wrapperContext.baseContext = context

                x5WebView
            }
            applyJsBridgeSupport()
        }
    }

    /**
     * Each stage gets the previous stage's output, and a null result keeps the current URL.
     * Example: an interceptor turns a into b, a global rule returns null so b stays, and a holder
     * rule turns b into c. The view loads c, currentUrl becomes c and originUrl stays a.
     */
    override fun loadUrl(url: String) {
        var rewriteUrl = url
        if (originUrl == null) {
            originUrl = rewriteUrl
        }
        if (!WebSupportImpl.openUrlInterceptors.isEmpty()) {
            for (interceptor in WebSupportImpl.openUrlInterceptors) {
                val rewritedUrl = interceptor.interceptUrl(rewriteUrl)
                if (rewritedUrl != null) {
                    rewriteUrl = rewritedUrl
                }
            }
        }
        if (!WebSupportImpl.urlReplaceRules.isEmpty()) {
            for (rule in WebSupportImpl.urlReplaceRules) {
                val replaceUrl = rule.replaceUrl(rewriteUrl)
                if (replaceUrl != null) {
                    rewriteUrl = replaceUrl
                }
            }
        }
        if (!webUrlReplaceRuleSet.isEmpty()) {
            for (rule in webUrlReplaceRuleSet) {
                val replaceUrl = rule.replaceUrl(rewriteUrl)
                if (replaceUrl != null) {
                    rewriteUrl = replaceUrl
                }
            }
        }
        currentUrl = rewriteUrl
        val openRule = WebSupportImpl.urlOpenRule
        // When the open rule returns true, it has taken the URL and the view does not load it;
        // with no open rule the view always loads.
        val isOpen = openRule?.shouldOpenUrl(rewriteUrl, this) ?: false
        if (!isOpen) {
            webView?.loadUrl(rewriteUrl)
        }
    }

    /**
     * A pending single-URI callback is answered first. If only the array callback is pending, the
     * URI goes in a one-element array, or null is passed. Once answered, the callback is cleared,
     * so a second result is ignored.
     */
    override fun onFileChooseResult(uri: Uri?) {
        if (uploadMsg != null) {
            uploadMsg!!.onReceiveValue(uri)
            uploadMsg = null
        } else if (uploadMsgs != null) {
            val result = if (uri != null) arrayOf(uri) else null
            uploadMsgs!!.onReceiveValue(result)
            uploadMsgs = null
        }
    }

    /**
     * The array callback is answered first. A pending single-URI callback gets only the first URI,
     * or null when the array is null or empty.
     */
    override fun onFileChooseResults(uris: Array<Uri>?) {
        if (uploadMsgs != null) {
            uploadMsgs!!.onReceiveValue(uris)
            uploadMsgs = null
        } else if (uploadMsg != null) {
            var uri: Uri? = null
            if (uris != null && uris.size > 0) {
                uri = uris[0]
            }
            uploadMsg?.onReceiveValue(uri)
            uploadMsg = null
        }
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onResume() {
        webView?.onResume()
    }

    /**
     * Forwards to the callback from setWebReadyCallback; after destroy it is null and nothing is
     * called.
     */
    override fun onWebReady() {
        webReadyCallback?.onReady(this)
    }

    override fun reload() {
        webView?.reload()
    }

    fun reloadOnce() {
        webView?.reload()
    }

    override fun registerWebUrlReplaceRule(urlReplaceRule: IWebUrlReplaceRule?) {
        if (urlReplaceRule != null) {
            webUrlReplaceRuleSet.add(urlReplaceRule)
        }
    }

    /**
     * Only changes image blocking on an existing view; before initWebView this call has no effect.
     */
    fun setBlockNetworkImage(isBlock: Boolean) {
        webView?.let {
            val settings = it.settings
            settings?.blockNetworkImage = isBlock
        }
    }

    /**
     * Replaces any earlier download listener on the view and passes every download argument
     * through unchanged.
     */
    fun setDownloadListener(listener: IWebDownloadListener) {
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    override fun setWebOnScrollChangedListener(listener: WebOnScrollChangedListener?) {
        webView?.setWebOnScrollChangedListener(listener)
    }

    override fun setWebReadyCallback(callback: IWebReadyCallback?) {
        webReadyCallback = callback
    }

    /**
     * A null client leaves the installed chrome client as it is; a non-null one fully replaces it.
     */
    override fun setWebViewChromeClient(chromeClient: IWebChromeClient?) {
        if (chromeClient == null) {
            return
        }
        webView?.webChromeClient = object : WebChromeClient() {




            // In debug builds WebPerformanceAnalytics sees the prompt first. If it handles it, the
            // prompt is confirmed with no value and true stops the default dialog. Otherwise, and
            // in all non-debug builds, the default handling runs.
            override fun onJsPrompt(webView: WebView?, url: String?, message: String?, defaultValue: String?, jsResult: JsPromptResult?): Boolean {
                val result = if (YzWebContainer.isDebugEnabled()) {
                    val handled = WebPerformanceAnalytics.handleJsPrompt(this@X5WebViewHolder, message)
                    if (!handled) {
                        super.onJsPrompt(webView, url, message, defaultValue, jsResult)
                    } else {
                        jsResult?.confirm()
                        true
                    }
                } else {
                    super.onJsPrompt(webView, url, message, defaultValue, jsResult)
                }
                return result
            }

            @Keep
            override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                // Keeps the callback so onFileChooseResult(s) can answer it later, and hands the
                // accept type and capture flags to the app's chrome client.
                uploadMsg = valueCallback
                chromeClient.onJsMessage(acceptType, capture)
            }

            @Keep
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // The result decides whether the chooser is shown; the stored callback is answered
                // later through onFileChooseResult(s).
                uploadMsgs = filePathCallback
                return chromeClient.onShowFileChooser(this@X5WebViewHolder, filePathCallback,
                        X5FileChooserParamsWrapper(fileChooserParams))
            }

            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                chromeClient.onProgressChanged(this@X5WebViewHolder, newProgress)
            }

            // Each title received also triggers rendering tracking in debug builds and calls
            // onWebViewReady on every registered web callback, so these run again whenever a new
            // title arrives.
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)

                YzWebContainer.runIfDebugEnabled {
                    WebPerformanceAnalytics.trackRendering(this@X5WebViewHolder)
                }

                chromeClient.onReceivedTitle(this@X5WebViewHolder, title)

                for ((_, value) in YzWebContainer.getWebCallbacks()) {
                    value.onWebViewReady(this@X5WebViewHolder)
                }
            }

            override fun onReceivedIcon(webView: WebView?, bitmap: Bitmap?) {
                super.onReceivedIcon(webView, bitmap)
                chromeClient.onReceivedIcon(this@X5WebViewHolder, bitmap)
            }

        }
    }

    /**
     * A null client leaves the installed WebViewClient unchanged.
     */
    override fun setWebViewClient(c: IWebClient?) {
        if (c == null) {
            return
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                c.onReceivedError(this@X5WebViewHolder, errorCode, description, failingUrl)
            }

            // Only this holder's own replace rules are applied here, not the global ones, and
            // consume is true only when they changed the URL. The client sees a request wrapper
            // with the rewritten URL and may take it. Otherwise a changed URL is loaded through
            // loadUrl and the original navigation is cancelled. Example: a rule maps x to y, so
            // loadUrl(y) runs the whole pipeline again on y.
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                if (webResourceRequest != null) {
                    var realUrl = webResourceRequest.url.toString()
                    var consume = false
                    if (!webUrlReplaceRuleSet.isEmpty()) {
                        for (rule in webUrlReplaceRuleSet) {
                            val replaceUrl = rule.replaceUrl(realUrl)
                            if (replaceUrl != null) {
                                realUrl = replaceUrl
                            }
                        }
                        consume = realUrl != webResourceRequest.url.toString()
                    }
                    currentUrl = realUrl
                    val replaceRequest = X5ResourceRequestWrapper(webResourceRequest)
                    replaceRequest.setUrl(realUrl)
                    if (c.shouldOverrideRequest(this@X5WebViewHolder, replaceRequest)) {
                        return true
                    }
                    if (consume) {
                        loadUrl(realUrl)
                        return true
                    }
                    return false
                }
                return false
            }

            // The string form of the same logic, for callers that report the URL as a plain
            // string.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                if (url != null) {
                    var realUrl: String = url
                    var consume = false
                    if (!webUrlReplaceRuleSet.isEmpty()) {
                        for (rule in webUrlReplaceRuleSet) {
                            val replaceUrl = rule.replaceUrl(realUrl)
                            if (replaceUrl != null) {
                                realUrl = replaceUrl
                            }
                        }
                        consume = realUrl != url
                    }
                    currentUrl = realUrl
                    if (c.shouldOverrideUrl(this@X5WebViewHolder, realUrl)) {
                        return true
                    }
                    if (consume) {
                        loadUrl(realUrl)
                        return true
                    }
                    return false
                }
                return false
            }

            // The app's client is notified before the load listeners, and the listeners in no
            // fixed order.
            override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                c.onPageStarted(this@X5WebViewHolder, url, bitmap)
                for (listener in webLoadListenerSet) {
                    listener.onPageStart(this@X5WebViewHolder, url, bitmap)
                }
            }

            // The same order applies when the page finishes: client first, then each listener.
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                c.onPageFinished(this@X5WebViewHolder, url)
                for (listener in webLoadListenerSet) {
                    listener.onPageFinish(this@X5WebViewHolder, url)
                }
            }
        }
    }

    fun stopLoading() {
        webView?.stopLoading()
    }

    fun unregisterWebUrlReplaceRule(urlReplaceRule: IWebUrlReplaceRule?) {
        if (urlReplaceRule != null) {
            webUrlReplaceRuleSet.remove(urlReplaceRule)
        }
    }

    /**
     * Returns -1 when there is no view, so callers can tell that apart from a real scroll offset
     * of 0.
     */
    fun getWebScrollX() = webView?.scrollX ?: -1

    fun getWebScrollY() = webView?.scrollY ?: -1

    fun getParams(key: String) = jsDataMap[key]

    fun putParams(key: String?, value: String?) {
        if (key == null || value == null) {
            return
        }
        jsDataMap[key] = value
    }

    /**
     * Delegates to X5CookieManager; this holder's own state is not touched.
     */
    fun saveSessionCookie(context: Context?, host: String?, cookie: String?) {
        X5CookieManager.setCookie2(context, host, cookie)
    }

    fun clearSessionCookie(context: Context?) {
        X5CookieManager.clearCookies(context)
    }

    companion object {

        private const val TAG = "X5_Web_Holder"

        /**
         * Upper bound on pre-built views kept in cachedWebViewStack.
         */
        private const val MAX_WEB_VIEW_CACHE_SIZE = 2

        // WebViews created ahead of time and handed out by initWebView
        @JvmStatic
        internal val cachedWebViewStack: Stack<X5WebView> = Stack()

        /**
         * Returns a new holder on every call; nothing is shared between holders except the
         * companion's view cache.
         */
        @JvmStatic
        fun getInstance(): X5WebViewHolder {
            return X5WebViewHolder()
        }

        /**
         * Starts loading the X5 core in the background (QbSdk), then pre-builds web views for the
         * first pages; without an application support registered nothing is started.
         */
        @JvmStatic
        fun initX5() {
            // Returns without starting anything when no application is available.
            val application = CoreSupport.getSupport(IApplicationSupport::class.java)?.getApplication() ?: return
            QbSdk.initX5Environment(application, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    WebLog.logDebug(TAG, "x5 core init finished")
                }

                override fun onViewInitFinished(isX5: Boolean) {
                    WebLog.logDebug(TAG, "x5 view init finished, x5 core used: $isX5")
                }
            })
            // Preloading is queued straight away and does not wait for the X5 init callbacks.
            preload()
        }

        /**
         * Adds a one-shot idle handler to the calling thread's looper. Because it returns false,
         * each call builds at most one view, and only while the cache holds fewer than two. Any
         * exception is swallowed and leaves the stack unchanged.
         */
        fun preload() {
            Looper.myQueue().addIdleHandler {
                val supportHandler = CoreSupport.getSupport(IApplicationSupport::class.java)
                if (supportHandler != null && supportHandler.getApplication() != null) {
                    try {
                        if (cachedWebViewStack.size < MAX_WEB_VIEW_CACHE_SIZE) {
                            val webView = buildWebView(supportHandler)
                            cachedWebViewStack.push(webView)
                        }
                    } catch (t: Exception) {
                        //nothing
                    }

                }
                return@addIdleHandler false
            }
        }

        /**
         * Wraps the application in a MutableContextWrapper so initWebView can later point the view
         * at a real context. The !! holds because preload checks getApplication first.
         */
        private fun buildWebView(applicationService: IApplicationSupport): X5WebView {
            val application = applicationService.getApplication()!!
            val wrapperContext = MutableContextWrapper(application)
            val webView = X5WebView(wrapperContext)
            WebLog.logDebug(TAG, "create WebView instance")
            webView.configureSettings()
            return webView
        }
    }
}
