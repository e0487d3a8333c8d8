/*
 * Hosts a web page inside a fragment and ties the page's load events to a progress bar, a
 * swipe-to-refresh layout and an optional caller-supplied callback. onCreate reads settings from
 * the arguments bundle and picks the holder: the system web view holder when asked for, otherwise
 * the one the web support service returns. onViewCreated then binds the views, initializes the
 * holder, installs its URL and chrome clients, puts its web view inside the refresh layout and
 * loads the URL. Page upload requests pass a storage permission check, then go to registered
 * choosers or a system picker, and the picked URI returns to the holder through onActivityResult.
 */
package com.youzan.mobile.support.impl.web.web

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebAction
import com.youzan.mobile.ebizcore.support.web.web.IWebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.IWebClient
import com.youzan.mobile.ebizcore.support.web.web.IWebReadyCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSwipeRefreshListener
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest
import com.youzan.mobile.support.impl.web.R
import com.youzan.mobile.support.impl.web.YzWebContainer
import com.youzan.mobile.support.impl.web.utils.WebLog
import com.youzan.mobile.support.impl.web.utils.WebPerformanceAnalytics
import com.youzan.mobile.support.impl.web.web.component.EbizWebSwipeRefreshLayout
import com.youzan.mobile.support.impl.web.web.system.SystemWebViewHolder
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.ZanPermissions

/**
 * Implements the web actions by delegating to the holder, and receives permission results from the
 * permissions helper.
 */
class SupportWebFragment : Fragment(), IWebAction, PermissionCallbacks {

    private lateinit var progressBar: ProgressBar
    private lateinit var headerLayout: FrameLayout
    private lateinit var footerLayout: FrameLayout
    /**
     * Nullable because the view lookup may return null; every use is null-safe.
     */
    private var swipeRefreshLayout: EbizWebSwipeRefreshLayout? = null
    private var permissionCallbacks: PermissionCallbacks? = null

    /**
     * Set by onShowFileChooser or onJsMessage just before addPicPermission, and read later by
     * addPic and pickerMimeTypes, so it holds the most recent upload request's parameters.
     */
    private var fileChooserParams: IFileChooserParams? = null

    /**
     * Resolved on first access, which happens in onCreate only when the system web view was not
     * requested.
     */
    private val webSupport: IWebSupport? by lazy {
        CoreSupport.getSupport(IWebSupport::class.java)
    }

    /**
     * Created in onCreate and destroyed in onDestroy; if the support service yields null, every
     * delegating method here does nothing.
     */
    var webViewHolder: IWebViewHolder? = null
        private set
    private var webViewCallback: IWebViewCallback? = null
    private var swipeRefreshListener: IWebSwipeRefreshListener? = null
    private var viewCreated = false
    private var cachedArguments: Bundle? = null
    private var url: String? = null
    private var useSystemWebView: Boolean = false
    private var needLocationPermission: Boolean = false
    /**
     * Both flags default to true and are overwritten from the arguments in onCreate.
     */
    private var showProgress = true
    private var swipeRefreshEnabled = true


    companion object {

        internal const val SUPPORT_WEB_FRAGMENT_HOLDER_URL_KEY = "support_web_fragment_holder_url"
        internal const val SUPPORT_WEB_USE_SYSTEM_WEBVIEW_KEY = "support_web_usw_system_webview"
        internal const val SUPPORT_WEB_SHOW_PROGRESS_KEY = "support_web_show_progress"
        internal const val SUPPORT_WEB_SWIPE_REFRESH_ENABLED_KEY = "support_web_swipe_refresh_enable"
        internal const val SUPPORT_WEB_NEED_REQUEST_LOCATION_KEY = "support_web_need_request_location"

        /**
         * The two codes tell onActivityResult whether to return a single URI (pre-Lollipop picker)
         * or an array (chooser path).
         */
        private const val FILE_CHOOSE_REQUEST_CODE = 1235
        private const val FILE_CHOOSE_MULTI_REQUEST_CODE = 1236
        /**
         * Passed to the permissions helper and matched again in onPermissionsGranted and
         * onPermissionsDenied.
         */
        private const val REQUEST_CODE_GEO = 0
        private const val REQUEST_CODE_STORAGE = 2

        /**
         * Has no arguments, so url stays null, nothing loads in onViewCreated, and all flags keep
         * their defaults.
         */
        fun create(): SupportWebFragment {
            return SupportWebFragment()
        }

        /**
         * The caller's bundle, if given, is reused with the URL added, so any other keys in it
         * configure the fragment too; a null bundle is replaced by an empty one.
         */
        fun newInstance(url: String, bundle: Bundle?): SupportWebFragment {
            return SupportWebFragment().apply {
                arguments = (bundle ?: Bundle()).also {
                    it.putString(SUPPORT_WEB_FRAGMENT_HOLDER_URL_KEY, url)
                }
            }
        }
    }

    /**
     * The listener reads webViewCallback when onReady fires, not when it is registered; a null
     * holder from onReady is dropped. Does nothing while webViewHolder is null.
     */
    private fun setupWebReadyCallback() {
        webViewHolder?.apply {
            setWebReadyCallback(object : IWebReadyCallback {
                override fun onReady(holder: IWebViewHolder?) {
                    if (holder != null) {
                        webViewCallback?.onWebJsReady(holder)
                    }
                }
            })
        }
    }

    private fun addPic() {
        // Registered file choosers get the first chance; otherwise fall back to the system picker.
        var handled = false
        // When any params-aware chooser is registered the plain choosers are never consulted, even
        // if none handles it; any stops at the first chooser returning true.
        webViewHolder?.run {
            if (WebSupportImpl.fileChoosersWithParams.isNotEmpty()) {
                handled = WebSupportImpl.fileChoosersWithParams.any { it.handleFileChooserWithParams(this, fileChooserParams) }
            } else {
                handled = WebSupportImpl.fileChoosers.any { it.handleFileChooser(this) }
            }
        }
        if (!handled) {
            // Below Lollipop the result arrives under FILE_CHOOSE_REQUEST_CODE as a single URI;
            // otherwise the chooser result uses FILE_CHOOSE_MULTI_REQUEST_CODE and is returned as
            // an array.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, pickerMimeTypes())
                startActivityForResult(
                    Intent.createChooser(intent, "图片选择"),
                    FILE_CHOOSE_REQUEST_CODE
                )
            } else {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, pickerMimeTypes())
                // Wrapping in ACTION_CHOOSER makes the system show a titled app picker instead of
                // opening a default app.
                val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                    putExtra(Intent.EXTRA_INTENT, intent)
                    putExtra(Intent.EXTRA_TITLE, "图片选择")
                }
                startActivityForResult(
                    chooserIntent, FILE_CHOOSE_MULTI_REQUEST_CODE
                )
            }
        }
    }

    /** The page's accept types that are MIME types, or images and videos when it gives none. */
    private fun pickerMimeTypes(): Array<String> {
        val accepted = fileChooserParams?.getAcceptTypes()
            ?.flatMap { it.split(',') }?.map { it.trim() }?.filter { it.contains('/') }
        return if (accepted.isNullOrEmpty()) arrayOf("image/*", "video/*") else accepted.toTypedArray()
    }

    /**
     * When the permission is missing, addPic runs later from onPermissionsGranted with
     * REQUEST_CODE_STORAGE; a denial instead cancels the page's chooser.
     */
    private fun addPicPermission() {
        if (!ZanPermissions.hasPermissions(
                activity,
                *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            ZanPermissions.requestPermissions(
                this,
                REQUEST_CODE_STORAGE,
                *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        } else {
            addPic()
        }
    }

    /**
     * Only asks for the permission; a grant triggers no further work here, since the
     * REQUEST_CODE_GEO branch is empty.
     */
    private fun requestLocationPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!ZanPermissions.hasPermissions(activity, *perms)) {
            ZanPermissions.requestPermissions(this, REQUEST_CODE_GEO, *perms)
        }
    }

    override fun canGoBack(): Boolean {
        // Reports false when no holder exists.
        return webViewHolder?.canGoBack() ?: false
    }

    override fun goBack() {
        webViewHolder?.goBack()
    }

    override fun loadUrl(url: String) {
        webViewHolder?.loadUrl(url)
    }

    /**
     * A cancelled pick usually has null data: the single case then passes null and the multi case
     * an empty array. Only data.data is read, so the array holds at most one URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            FILE_CHOOSE_REQUEST_CODE -> {
                webViewHolder?.onFileChooseResult(data?.data)
            }
            FILE_CHOOSE_MULTI_REQUEST_CODE -> {
                val uriList = arrayListOf<Uri>()
                data?.data?.run {
                    uriList.add(this)
                }
                webViewHolder?.onFileChooseResults(uriList.toTypedArray())
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Missing arguments leave the defaults: no URL, non-system web view, progress shown, refresh
     * enabled, no location request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            url = it.getString(SUPPORT_WEB_FRAGMENT_HOLDER_URL_KEY, null)
            useSystemWebView = it.getBoolean(SUPPORT_WEB_USE_SYSTEM_WEBVIEW_KEY, false)
            showProgress = it.getBoolean(SUPPORT_WEB_SHOW_PROGRESS_KEY, true)
            swipeRefreshEnabled = it.getBoolean(SUPPORT_WEB_SWIPE_REFRESH_ENABLED_KEY, true)
            needLocationPermission = it.getBoolean(SUPPORT_WEB_NEED_REQUEST_LOCATION_KEY, false)
        }
        // Tracking runs only in debug and with a URL; onPageFinished finishes it keyed by the
        // holder's origin URL, and onDestroy clears it.
        YzWebContainer.runIfDebugEnabled {
            url?.run {
                WebPerformanceAnalytics.startTracking(this)
            }
        }

        if (useSystemWebView) {
            webViewHolder = SystemWebViewHolder.create()
        } else {
            webViewHolder = webSupport?.getWebViewHolder()
        }
        // Must follow holder selection, because it registers on whichever holder was just chosen.
        setupWebReadyCallback()

        cachedArguments = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ebiz_support_default_web_fragment, container, false)
    }

    override fun onDestroy() {
        YzWebContainer.runIfDebugEnabled {
            url?.run {
                WebPerformanceAnalytics.clearAll()
            }
        }
        // The holder's lifetime matches the fragment's, not the view's, so a recreated view reuses
        // the same holder.
        webViewHolder?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Falls back to a fixed label when the application support service or its name is
        // unavailable.
        val appName =
                CoreSupport.getSupport(IApplicationSupport::class.java)?.getAppName() ?: "应用"
        // Passes the permissions helper the notice text built with the app name, the settings and
        // cancel labels, and the denied permissions.
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(
            this,
            getString(R.string.ebiz_support_default_web_permission_denied_notice, appName),
            R.string.ebiz_support_default_web_permission_setting,
            R.string.ebiz_support_default_web_cancel,
            perms,
            null
        )
        // A denied storage request cancels the page's pending file chooser.
        if (requestCode == REQUEST_CODE_STORAGE) {
            webViewHolder?.onFileChooseResult(null)
        }
        permissionCallbacks?.onPermissionsDenied(requestCode, perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        when (requestCode) {
            // A location grant needs no follow-up here.
            REQUEST_CODE_GEO -> {

            }
            REQUEST_CODE_STORAGE -> {
                // Resumes the pending upload using the stored fileChooserParams.
                addPic()
            }
        }
        permissionCallbacks?.onPermissionsGranted(requestCode, perms)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handing the result to the helper is what leads to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before the clients are installed because the client callbacks touch
        // progressBar and swipeRefreshLayout; the URL loads last so the first page events reach
        // those clients.
        headerLayout = view.findViewById(R.id.ebiz_support_default_web_header_layout)
        footerLayout = view.findViewById(R.id.ebiz_support_default_web_footer_layout)
        progressBar = view.findViewById(R.id.ebiz_support_default_web_progress_bar)
        swipeRefreshLayout = view.findViewById(R.id.ebiz_support_default_web_swipe_refresh_layout)
        // Initial state only; onPageStarted disables refresh and onPageFinished re-enables it when
        // allowed.
        swipeRefreshLayout?.isEnabled = swipeRefreshEnabled
        if (!showProgress) {
            progressBar.visibility = View.GONE
        }

        webViewHolder?.run {
            initWebView(this@SupportWebFragment.context)

            // Fires only if a callback was set before the view was created.
            webViewCallback?.onWebCreate(this@run)

            setWebViewClient(object : IWebClient {
                override fun shouldOverrideUrl(webView: IWebViewHolder, url: String?): Boolean {
                    var processedUrl = url
                    // Rules run in order, each seeing the previous output; a rule returning null
                    // keeps the prior value. Example: if rule A maps x to y and rule B returns
                    // null, the result is y.
                    WebSupportImpl.urlReplaceRules.map {
                        processedUrl = it.replaceUrl(processedUrl)
                            ?: processedUrl
                    }
                    // The return true inside the lambda is non-local: the first matching override
                    // rule ends shouldOverrideUrl and marks the URL as handled.
                    WebSupportImpl.urlOverrideRules.any {
                        if (it.shouldOverrideUrl(webView, processedUrl)) {
                            WebLog.logDebug(
                                "wsc_web_support",
                                "Url override, url is ${if (processedUrl == null) "NULL" else processedUrl}"
                            )
                            return true
                        }
                        false
                    }
                    return false
                }

                override fun shouldOverrideRequest(view: IWebViewHolder, request: IWebResourceRequest?): Boolean {
                    var processedUrl = request?.getUrl()?.toString()
                    WebSupportImpl.urlReplaceRules.map {
                        processedUrl = it.replaceUrl(processedUrl) ?: processedUrl
                    }
                    // The rewritten URL is written back into the request so the override rules and
                    // the web view see it.
                    request?.setUrl(processedUrl)
                    WebSupportImpl.urlOverrideRules.any {
                        if (it.shouldOverrideRequest(view, request)) {
                            WebLog.logDebug(
                                "wsc_web_support",
                                "Url override, url is ${request?.getUrl() ?: "NULL"}"
                            )
                            return true
                        }
                        false
                    }
                    return false
                }

                // Refresh is disabled while loading so a pull cannot start a second load.
                override fun onPageStarted(webView: IWebViewHolder, url: String?, favicon: Bitmap?) {
                    if (showProgress) {
                        progressBar.visibility = View.VISIBLE
                    }
                    swipeRefreshLayout?.isEnabled = false
                    WebLog.logDebug("wsc_web_support", "onPageStarted: url: $url")
                }

                override fun onPageFinished(webView: IWebViewHolder, url: String?) {
                    YzWebContainer.runIfDebugEnabled {
                        // The origin URL is used as the tracking key, and only when non-empty.
                        webView.originUrl?.run {
                            if (isNotEmpty()) {
                                WebPerformanceAnalytics.finishTracking(this)
                            }
                        }
                    }
                    if (showProgress) {
                        progressBar.visibility = View.GONE
                    }
                    // Stops the refresh spinner whether or not the load came from a pull.
                    swipeRefreshLayout?.isRefreshing = false
                    webViewCallback?.run {
                        onWebReady(webView)
                    }
                    if (swipeRefreshEnabled) {
                        swipeRefreshLayout?.isEnabled = true
                    }

                    WebLog.logDebug("wsc_web_support", "onPageFinished: url: $url")
                }

                override fun onReceivedError(
                    webView: IWebViewHolder,
                    errorCode: Int,
                    description: String?,
                    url: String?
                ) {
                    // Only stops the spinner; the progress bar and refresh enablement are left as
                    // they are.
                    swipeRefreshLayout?.isRefreshing = false
                }
            })

            setWebViewChromeClient(object : IWebChromeClient {
                override fun onProgressChanged(webView: IWebViewHolder, newProgress: Int) {
                    if (showProgress) {
                        progressBar.progress = newProgress
                    }
                }

                override fun onReceivedIcon(webView: IWebViewHolder, icon: Bitmap?) {
                }

                override fun onReceivedTitle(webView: IWebViewHolder, title: String?) {
                    webViewCallback?.run {
                        WebLog.logDebug("wsc_web_support", "onReceivedTitle: $title")
                        // A null or empty title is passed on as an empty string.
                        webViewCallback?.onWebTitleGet(if (TextUtils.isEmpty(title)) "" else title!!)
                    }
                    // Every registered web callback is notified on each title received, which can
                    // happen more than once per page.
                    YzWebContainer.getWebCallbacks().forEach {
                        it.value.onWebViewReady(webView)
                    }
                }

                override fun onShowFileChooser(
                    webView: IWebViewHolder?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: IFileChooserParams?
                ): Boolean {
                    // Only the params are kept; the picked URI goes back through the holder's
                    // onFileChooseResult methods. Returning true tells the web view the chooser is
                    // being handled.
                    this@SupportWebFragment.fileChooserParams = fileChooserParams
                    addPicPermission()
                    return true
                }

                override fun onJsMessage(type: String?, message: String?) {
                    fileChooserParams = object : IFileChooserParams {
                        override fun getAcceptTypes(): Array<String>? {
                            return if (type != null) {
                                arrayOf(type)
                            } else {
                                null
                            }
                        }
                    }
                    addPicPermission()
                }
            })

            swipeRefreshLayout?.let {
                // The holder's web view is sized to fill the refresh layout before it is added.
                val innerWebView = webView
                innerWebView?.let { webViewToAdd ->
                    webViewToAdd.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                it.addView(innerWebView)
                // With a listener set, the listener handles the refresh and the spinner is forced
                // off after 500 ms; without one the page reloads, and the spinner stops in
                // onPageFinished or onReceivedError.
                it.setOnRefreshListener {
                    if (swipeRefreshListener != null) {
                        swipeRefreshListener?.onRefresh(this@run)
                        Handler().postDelayed(
                            {
                                swipeRefreshLayout?.isRefreshing = false
                            },
                            500L
                        )
                    } else {
                        reload()
                    }
                }
            }

            // Loads only when a URL came from the arguments; in debug, object creation is recorded
            // before the load.
            this@SupportWebFragment.url?.let { url ->
                YzWebContainer.runIfDebugEnabled {
                    url.run {
                        WebPerformanceAnalytics.recordObjectCreated(this)
                    }
                }
                loadUrl(url)
            }

            applyLongClickSaveImage()
        }

        // Requested once the view is set up, independent of any page.
        if (needLocationPermission) {
            requestLocationPermission()
        }
    }

    override fun reload() {
        webViewHolder?.reload()
    }

    /**
     * Before onCreate the holder is null, so the registration happens in onCreate instead;
     * afterwards it re-registers on the existing holder.
     */
    fun setWebCallback(webViewCallback: IWebViewCallback?) {
        this.webViewCallback = webViewCallback
        setupWebReadyCallback()
    }

    /**
     * Only valid after onViewCreated, since footerLayout is lateinit and an earlier call throws; a
     * null view is ignored.
     */
    fun addFooterView(view: View?) {
        view?.let {
            footerLayout.addView(it)
        }
    }

    /**
     * Takes effect on the next pull, because the refresh handler reads the field when the pull
     * happens.
     */
    fun setSwipeRefreshListener(refreshListener: IWebSwipeRefreshListener?) {
        swipeRefreshListener = refreshListener
    }
}
