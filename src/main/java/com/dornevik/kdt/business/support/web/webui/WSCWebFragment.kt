/*
 * Hosts a web view, taken from the web support service, inside a fragment and wires its page and
 * chrome callbacks to a progress bar, a swipe-to-refresh container, an optional bottom toolbar and
 * an IWebViewCallback listener. The holder is fetched in onCreate and configured in onViewCreated,
 * so the navigation methods do nothing while it is still null. Outgoing URLs go through two
 * override hooks. These hooks route some prefixes to in-app screens, reload token-requiring
 * prefixes with access_token parameters, or hand weixin URLs to an external activity. Page
 * file-chooser requests and JS messages trigger a storage permission check, then an image picker
 * or system chooser whose result reaches the holder through onActivityResult, keyed by request
 * code.
 */
package com.dornevik.kdt.business.support.web.webui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.business.marketing.ui.FenxiaoMarketActivity
import com.dornevik.kdt.business.marketing.ui.FenxiaoMarketSearchActivity
import com.dornevik.kdt.business.marketing.ui.FenxiaoMarketSearchResultActivity
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.activity.WebViewActivity
import com.dornevik.kdt.medium.module.image.ImagePickerActivity
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButtonsGroup
import com.youzan.mobile.biz.wsc.web.jsbridge.interfaces.BottomToolBarCallBack
import com.youzan.mobile.biz.wsc.web.jsbridge.interfaces.IWebviewActivityBottomView
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebAction
import com.youzan.mobile.ebizcore.support.web.web.IWebChromeClient
import com.youzan.mobile.ebizcore.support.web.web.IWebClient
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.support.impl.web.web.component.EbizWebSwipeRefreshLayout
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.ZanPermissions
import com.youzan.mobile.zanrouter.ZanURLRouter

import java.net.URISyntaxException
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * A web-view fragment that also serves as the bottom-view host and the permission callback
 * receiver for its own requests.
 */
@Keep
class WSCWebFragment: Fragment(), IWebAction, IWebviewActivityBottomView, PermissionCallbacks {
    /**
     * Resolved on first access, which is in onCreate; the !! throws if CoreSupport has no
     * IWebSupport registered.
     */
    private val webSupport: IWebSupport by lazy {
        CoreSupport.getSupport(IWebSupport::class.java)!!
    }

    /**
     * Null until onCreate; every delegating method uses ?. so calls made before that are silently
     * ignored.
     */
    private var webViewHolder: IWebViewHolder? = null
    /**
     * Assigned in onViewCreated; the page and chrome callbacks read it, so they rely on it being
     * set before any page event arrives.
     */
    private lateinit var progressBar: ProgressBar
    private var swipeRefreshLayout: EbizWebSwipeRefreshLayout? = null
    private var bottomView: RelativeLayout? = null
    private var bottomToolBar: IconTextButtonsGroup? = null

    /**
     * Request code for the storage permission, matched in onPermissionsGranted to resume addPic.
     */
    private val RC_WRITE_EXTERNAL_STORAGE = 2
    /**
     * Request code 0 for location; onPermissionsGranted tests it before the storage code.
     */
    private var RC_LOCATION_PERM = 0
    private var bottomToolBarCallBack: BottomToolBarCallBack? = null
    private var webViewCallback: IWebViewCallback? = null
    /**
     * The three picker request codes tell onActivityResult which picker answered: the image
     * picker, the plain chooser or the Lollipop-and-later chooser.
     */
    private val FILECHOOSER_RESULTCODE = 1234
    private val FILECHOOSER_GET_CONTENT = 1235
    private val FILECHOOSER_GET_CONTENT_FOR_ANDROID5 = 1236
    private val ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/" + "|(?:inline|data|about|javascript|shopjs):" + "|(?:.*:.*@)" + ")" + "(.*)")
    /**
     * Optional listener that receives granted and denied results after this fragment has handled
     * them.
     */
    private var callbacks: PermissionCallbacks? = null
    /**
     * True between onViewCreated and onDestroyView.
     */
    private var isViewEnable = false

    /**
     * Each branch turns the returned intent into Uris for the holder; a missing intent or empty
     * result still calls the holder, with null or an empty array.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (FILECHOOSER_RESULTCODE == requestCode) {
            webViewHolder?.run {
                // The image picker returns paths under selected_urls and only the first is used,
                // so a list of [a, b] gives the Uri of a.
                val result = data?.getStringArrayListExtra("selected_urls")?.firstOrNull()
                onFileChooseResult(result?.let { Uri.parse(it) })
            }
        } else if (FILECHOOSER_GET_CONTENT == requestCode) {
            webViewHolder?.run {
                val result = data?.data ?: null
                onFileChooseResult(result)
            }
        } else if (FILECHOOSER_GET_CONTENT_FOR_ANDROID5 == requestCode) {
            // The Lollipop-and-later path reports an array: one Uri when the intent carries data,
            // otherwise an empty array.
            val data1: MutableList<Uri> = mutableListOf()
            val result = data?.data ?: null
            result?.run {
                data1.add(data!!.data)
            }
            webViewHolder?.run {
                onFileChooseResults(data1.toTypedArray())
            }
        }
    }

    /**
     * True only when the selected_urls list exists and has at least one entry.
     */
    private fun resultDataValidity(data: Intent?): Boolean {
        return data?.getStringArrayListExtra("selected_urls") != null && data.getStringArrayListExtra("selected_urls").size > 0
    }

    override fun reload() {
        webViewHolder?.reload()
    }

    override fun loadUrl(url: String) {
        webViewHolder?.loadUrl(url)
    }

    /**
     * Reports false when no holder exists yet.
     */
    override fun canGoBack(): Boolean {
        return webViewHolder?.canGoBack() ?: false
    }

    override fun goBack() {
        webViewHolder?.goBack()
    }

    /**
     * Exposes the holder, which is null before onCreate.
     */
    internal fun getWebView() : IWebViewHolder? {
        return webViewHolder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is created before the view exists, so onViewCreated can configure it and add
        // its view to the layout.
        webViewHolder = webSupport.getWebViewHolder()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_webview, container, false)
    }

    @AutoTrackInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reports the view creation to the auto-track helper before the normal handling runs.
        AutoTrackHelper.onFragmentViewCreated(this@WSCWebFragment, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        webViewHolder?.run {
            // The clients are attached here, before the holder's web view is added to the refresh
            // layout below.
            initWebView(this@WSCWebFragment.context)
            setWebViewClient(object : IWebClient {
                // Request-based hook that starts from false, so unmatched requests load normally;
                // the three checks run in order and the first match wins.
                override fun shouldOverrideRequest(webView: IWebViewHolder, request: IWebResourceRequest?): Boolean {
                    var shouldOverride = false
                    request?.run {
                        val urlStr = url.toString()
                        // Story pages open a separate web view route with the URL encoded into its
                        // url parameter, unless the host is already a WebViewActivity, in which
                        // case they load in place.
                        if (!StringUtils.isEmpty(urlStr) && urlStr.startsWith("https://h5.shop.example/v3/activity/story")
                                && activity !is WebViewActivity) {
                            ZanURLRouter.from(this@WSCWebFragment.context).withAction(Intent.ACTION_VIEW).withUrl("wsc://webview?url=${Uri.encode(urlStr)}").navigate()
                            shouldOverride = true
                        } else if (!StringUtils.isEmpty(urlStr) && urlStr.startsWith("https://h5.shop.example/fx/market")
                                && (activity !is FenxiaoMarketActivity && activity !is FenxiaoMarketSearchActivity && activity !is FenxiaoMarketSearchResultActivity)) {
                            ZanURLRouter.from(this@WSCWebFragment.context).withAction(Intent.ACTION_VIEW)
                                    .withUrl("wsc://fenxiao/marketing?page=${Uri.encode(urlStr)}").navigate()
                            shouldOverride = true
                        } else if (needReplaceUrlAddToken(urlStr)) {
                            var urlWithToken = UrlUtils.appendOrUpdateParam(urlStr, "access_token", AccountsManager.getToken())
                            urlWithToken = UrlUtils.appendOrUpdateParam(urlWithToken, "access_token_type", "oauth")
                            this@WSCWebFragment.loadUrl(urlWithToken)
                            shouldOverride = true
                        }
                    }
                    return shouldOverride
                }

                override fun onPageFinished(webView: IWebViewHolder, url: String?) {
                    // Page completion hides the progress bar, disables pull-to-refresh and stops
                    // any running refresh animation before notifying the callback.
                    progressBar.visibility = View.GONE
                    swipeRefreshLayout?.run {
                        isEnabled = false
                    }
                    swipeRefreshLayout?.run { isRefreshing = false }
                    if (webViewCallback != null) {
                        // onWebReady fires after every finished page, not only the first.
                        webViewCallback?.onWebReady(webView)
                    }
                }

                override fun shouldOverrideUrl(webView: IWebViewHolder, url: String?): Boolean {
                    // Unlike the request hook, this one starts from true. When the user permission
                    // manager reports a restriction and no earlier branch matched, the URL is
                    // still reported as handled and does not load.
                    var shouldOverride = true
                    if (!StringUtils.isEmpty(url) && url!!.startsWith("https://h5.shop.example/v3/activity/story")
                            && activity !is WebViewActivity) {
                        ZanURLRouter.from(this@WSCWebFragment.context).withAction(Intent.ACTION_VIEW).withUrl("wsc://webview?url=${Uri.encode(url)}").navigate()
                        shouldOverride = true
                    } else if (!StringUtils.isEmpty(url) && url!!.startsWith("https://h5.shop.example/fx/market")
                            && (activity !is FenxiaoMarketActivity && activity !is FenxiaoMarketSearchActivity && activity !is FenxiaoMarketSearchResultActivity)) {
                        ZanURLRouter.from(this@WSCWebFragment.context).withAction(Intent.ACTION_VIEW)
                                .withUrl("wsc://fenxiao/marketing?page=${Uri.encode(url)}").navigate()
                        shouldOverride = true
                    } else if (needReplaceUrlAddToken(url)) {
                        var urlWithToken = UrlUtils.appendOrUpdateParam(url, "access_token", AccountsManager.getToken())
                        urlWithToken = UrlUtils.appendOrUpdateParam(urlWithToken, "access_token_type", "oauth")
                        this@WSCWebFragment.loadUrl(urlWithToken)
                        shouldOverride = true
                    } else if (!UserPermissionManage.getUserPermissionManage().isRestricted()) {
                        // Only for unrestricted users; handleWapWeixinPay returns false for URLs
                        // that do not start with weixin, letting the web view load them.
                        shouldOverride = handleWapWeixinPay(webView.context as Activity, url)
                    }
                    return shouldOverride
                }

                override fun onReceivedError(webView: IWebViewHolder, errorCode: Int, description: String?, failingUrl: String?) {
                }

                override fun onPageStarted(webView: IWebViewHolder, url: String?, favicon: Bitmap?) {
                    // Shown at each page start and hidden again in onPageFinished.
                    progressBar.visibility = View.VISIBLE
                }
            })
            setWebViewChromeClient(object : IWebChromeClient {
                override fun onProgressChanged(webView: IWebViewHolder, newProgress: Int) {
                    // Progress values are written straight to the bar.
                    progressBar.progress = newProgress
                }

                override fun onReceivedTitle(webView: IWebViewHolder, title: String?) {
                    if (webViewCallback != null) {
                        // A null title is passed on as an empty string.
                        webViewCallback?.onWebTitleGet(title ?: "")
                    }
                }

                override fun onReceivedIcon(webView: IWebViewHolder, bitmap: Bitmap?) {
                }

                override fun onJsMessage(url: String?, message: String?) {
                    // Any JS message from the page starts the attachment flow, whatever its
                    // content.
                    addPicPermission()
                }

                // Returns true without keeping valueCallback; the picked file reaches the page
                // through the holder's onFileChooseResult or onFileChooseResults, called from
                // onActivityResult.
                override fun onShowFileChooser(webView: IWebViewHolder?, valueCallback: ValueCallback<Array<Uri>>?, fileChoose: IFileChooserParams?): Boolean {
                    addPicPermission()
                    return true
                }
            })
        }

        // Views are looked up after the holder is configured; the callbacks touch them only when
        // page events arrive.
        progressBar = view.findViewById(R.id.web_progress_bar)
        swipeRefreshLayout = view
                .findViewById(R.id.ebiz_support_default_web_swipe_refresh_layout)
        bottomView = view.findViewById(R.id.webview_bottom_view)
        bottomToolBar = view
                .findViewById(R.id.webview_bottom_toolbar)

        // The bottom area starts hidden; setBottomViewVisibility shows it.
        bottomView?.run { visibility = View.GONE }

        // Runs only if a toolbar callback was set before the view was created; the cast needs the
        // layout to contain the toolbar, since null cannot be cast.
        bottomToolBarCallBack?.run {
            onToolBarBound(bottomToolBar as IconTextButtonsGroup)
        }

        // The holder's web view becomes a child of the refresh layout, so pull gestures act on it.
        swipeRefreshLayout?.addView(webViewHolder?.run { webView })
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull reloads the current page, and onPageFinished later clears the refreshing
                // state.
                webViewHolder?.reload()
            }
        })
        isViewEnable = true

        // Requested on each view creation for as long as the permission is not yet granted.
        requestLocationPermission()
    }

    /**
     * 获取附件权限
     */
    private fun addPicPermission() {
        // If storage write is already granted, the picker opens at once; otherwise the request
        // result resumes addPic through onPermissionsGranted.
        val activity = activity
        if (ZanPermissions.hasPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            addPic()
        } else {
            ZanPermissions.requestPermissions(this, RC_WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun addPic() {
        // Uses the in-app image picker when posType is weipos, otherwise a system chooser for
        // images and videos.
        if (PosUtils.posType == "weipos")   //微pos
        {
            // Single selection with camera and no crop; the result returns under
            // FILECHOOSER_RESULTCODE as selected_urls.
            ImagePickerActivity.select(activity, ImagePickerActivity.PickParamsHolder().setMaxSelect(1).setSelected(ArrayList<String>()).setShowCamera(true).setNeedCrop(false), FILECHOOSER_RESULTCODE)
        } else {
            // Both branches build the same GET_CONTENT intent. They differ in how the chooser is
            // wrapped and in the request code, which decides whether onActivityResult reports one
            // Uri or an array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                // Images and videos are both accepted through the MIME types extra.
                i.type = "*/*"
                i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))

                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择")
                if (activity != null) {
                    activity!!.startActivityForResult(chooserIntent, FILECHOOSER_GET_CONTENT_FOR_ANDROID5)
                }
            } else {
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                if (activity != null) {
                    activity!!.startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_GET_CONTENT)
                }
            }
        }
    }

    //微信支付
    private fun handleWapWeixinPay(activity: Activity?, url: String?): Boolean {
        // A null activity or an empty URL cannot be launched, so false lets the web view proceed.
        if (activity == null || TextUtils.isEmpty(url))
            return false

        // Only URLs beginning with weixin are launched as intents; every other URL returns false.
        if (url!!.startsWith("weixin")) {
            return startActivityForUrl(activity, url)
        }
        ACCEPTED_URI_SCHEMA.matcher(url).matches()
        return false
    }

    private fun requestLocationPermission() {
        // Requests fine location only when it is missing; the result comes back under
        // RC_LOCATION_PERM.
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = activity
        val flag = ZanPermissions.hasPermissions(activity, *perms)
        if (!flag) {
            ZanPermissions.requestPermissions(this, RC_LOCATION_PERM, *perms)
        }
    }

    private fun startActivityForUrl(activity: Activity, url: String?): Boolean {
        // Parses the URL as an intent URI; a malformed one is logged and reported as not handled.
        var intent: Intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            LogUtils.debug("Url override", "Bad URI " + url + ": " + e.message)
            return false
        }

        // URLs matching the accepted pattern are left to the web view.
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false
        }
        // The browsable category and the cleared component and selector limit the intent to
        // activities that accept browsable links, instead of a component named in the URI.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        try {
            // A request code of -1 asks for no result; startActivityIfNeeded returns false when
            // the current activity would handle the intent itself, which counts as not handled, as
            // does a missing activity.
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true
            }
        } catch (ex: ActivityNotFoundException) {
            LogUtils.debug("Url override",
                    "Activity not found: " + url + ": " + ex.message)
        }

        return false
    }

    /**
     * Must be set before onViewCreated for onToolBarBound to be called.
     */
    fun setBottomToolBarCallBack(bottomToolBarCallBack: BottomToolBarCallBack) {
        this.bottomToolBarCallBack = bottomToolBarCallBack
    }

    /**
     * Null until onViewCreated.
     */
    fun getBottomContainer() : IconTextButtonsGroup? {
        return bottomToolBar
    }

    /**
     * Has no effect before the view exists.
     */
    fun setBottomViewVisibility(visibility: Boolean) {
        if (visibility) {
            bottomView?.run { setVisibility(View.VISIBLE) }
        } else {
            bottomView?.run { setVisibility(View.GONE) }
        }

    }

    /**
     * Receives page-ready and title events; passing null stops them.
     */
    fun setWebCallback(callback: IWebViewCallback?) {
        webViewCallback = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the flag reflects whether the view is alive.
        isViewEnable = false
    }

    /**
     * True for URLs starting with either of the two token prefixes; null or any other URL gives
     * false.
     */
    fun needReplaceUrlAddToken(url: String?): Boolean {
        if (url != null) {
            if (url.startsWith("https://open.shop.example/v2/sogouauth")) {
                return true
            }
            if (url.startsWith("https://h5.shop.example/appcms/")) {
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results to ZanPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // A location grant needs no further action here; a storage grant resumes the picker.
        if (requestCode == RC_LOCATION_PERM) {

        } else if (requestCode == RC_WRITE_EXTERNAL_STORAGE) {
            addPic()
        }
        // Results are then forwarded to the optional listener for both request codes.
        if (callbacks != null) {
            callbacks?.onPermissionsGranted(requestCode, perms)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        // Any denial, whether location or storage, shows the same dialog pointing the user to
        // settings, with the app name inserted into the notice.
        ZanPermissions.showPermissionDeniedDialog(this, getString(R.string.permission_denied_notice,
                getString(R.string.app_name)),
                R.string.settings, R.string.cancel, perms, null)
        if (callbacks != null) {
            callbacks?.onPermissionsDenied(requestCode, perms)
        }
    }
}
