/*
 * Sets up the app's web container when the module is created: it sets the user agent, sends
 * analytics data to each ready page, and runs every router navigation through
 * ZanRouterDispatchAPI. It also registers URL override and open rules, JS bridge calls, a file
 * chooser and web-page openers. Each intercepted URL is resolved first. Results that start with
 * "wsc:" go to the native router. Anything else runs through the prefix chain in
 * handleOverrideUrlLoading, and what is left falls to handleWapWeixinPay. The only state is a
 * compiled scheme pattern and a lazily fetched web support. If that support is null, no web rules
 * or bridge calls are registered.
 */
package com.dornevik.kdt.business.support

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.google.gson.JsonArray
import com.dornevik.kdt.R
import com.dornevik.kdt.business.ad.AppAdsSourceManager
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.business.marketing.ui.FenxiaoMarketActivity
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsConfigNativeMenuNewCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsConfigNativeNavItemCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionCPSCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionCloseSogouAuthCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionHeadlineSearchCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionOpenMiniProgramBCard
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionPrintCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionShareCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoActionShareStoreHistoryCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsDoRefreshEduSessionCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsGotoNativeAppLoginCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsGotoNativeCashierManageCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsGotoNativeRouterCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsPutDataShareInfoCall
import com.dornevik.kdt.business.support.web.jsbridge.jsbridge.JsSharePosterCall
import com.dornevik.kdt.core.base.WscBaseModule
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.activity.WebViewActivity
import com.dornevik.kdt.medium.module.image.ImagePickerActivity
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.medium.utils.UrlUtils as MediumUrlUtils
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebFileChooser
import com.youzan.mobile.ebizcore.support.web.web.IWebOpenUrlInterceptor
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlOpenRule
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlOverrideRule
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.router.dispatch.ZanRouterDispatchAPI
import com.youzan.mobile.support.impl.web.YzWebContainer
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.web.wsc.JsGotoWebViewCall
import com.youzan.mobile.support.impl.web.web.wsc.JsWebReadyCall
import com.youzan.mobile.zanrouter.ZanURLRouter
import org.json.JSONObject
import com.youzan.mobile.support.impl.web.web.wsc.JsGotoWebViewTradeLogisticsCall
import java.net.URISyntaxException
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * Kept as a whole so its onCreate can still be found and run after shrinking.
 */
@Keep
class AppModule : WscBaseModule() {

    private val ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript|youzanjs):|" + "(?:.*:.*@))(.*)")

    /**
     * Fetched once, on first access. A null result makes the apply block in onCreate a no-op.
     */
    private val webSupport by lazy {
        CoreSupport.getSupport(IWebSupport::class.java)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. A
     * non-Activity context returns quietly.
     */
    @SuppressLint("MissingPermission")
    private fun dealTelScheme(context: Context, url: String?) {
        val activity = context as? Activity ?: return
        getPhoneNumFromScheme(url)?.let {
            // POS terminals in "weipos" mode get a toast instead of the dialer.
            if (PosUtils.mode == "weipos") {
                ToastUtils.showShort(activity, R.string.not_support_calling)
                return
            }
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:$it")
                intent.data = data
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showShort(activity, R.string.app_module_call_permission_denied_notice)
            }
        }
    }

    /**
     * Splits on ":" and drops trailing empty pieces. "tel:10086" gives ["tel","10086"], so the
     * result is "10086". "tel:" gives ["tel"] and so null. "tel:1:2" returns only "1".
     */
    private fun getPhoneNumFromScheme(url: String?): String? {
        return url?.split(":")
                ?.dropLastWhile { it.isEmpty() }
                ?.let { tags ->
                    if (tags.count() > 1) {
                        tags[1]
                    } else {
                        null
                    }
                }

    }

    private fun handleAliPay(activity: Activity?, url: String?): Boolean {
        if (activity != null && !TextUtils.isEmpty(url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url!!))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtils.debug("Url override", "Activity not found: " + url + ": " + e.message)
            }
            return true
        }
        return false
    }


    /**
     * A true result means the URL was handled natively or reloaded, so the web view must not load
     * it. Only the first branch whose prefix matches runs. So the token, tel, order and verifier
     * checks are reached only when the earlier prefixes fail.
     */
    private fun handleOverrideUrlLoading(webview: IWebViewHolder, url: String?): Boolean {
        val context = webview.context ?: return false
        if (StringUtils.isEmpty(url)) {
            return false
        }
        // Story and market pages are moved into their dedicated screens only when they are not
        // already shown in them. Inside those screens the check fails and the page loads in place,
        // which stops the route from opening itself again.
        if (url!!.startsWith("https://h5.shop.example/v3/activity/story") && context !is WebViewActivity) {
            ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW).setUrl("wsc://webview?url=${Uri.encode(url)}").navigate()
            return true
        } else if (url.startsWith("https://h5.shop.example/fx/market") && context !is FenxiaoMarketActivity) {
            ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW).setUrl("wsc://fenxiao/marketing?page=${Uri.encode(url)}").navigate()
            return true
        } else if (url.startsWith("alipays://")) {
            return handleAliPay(context as? Activity, url)
        } else if (needReplaceUrlAddToken(url)) {
            // appendOrUpdateParam adds the parameter or replaces an existing one, so repeated
            // passes leave a single access_token. The tagged URL is then loaded into the same
            // view, and the original load is cancelled.
            val trueUrl = UrlUtils.appendOrUpdateParam(url, "access_token", AccountsManager.getToken())
            val trueUrlOauth = UrlUtils.appendOrUpdateParam(trueUrl, "access_token_type", "oauth")
            webview.loadUrl(trueUrlOauth)
            return true
        } else if (url.startsWith("tel:")) {
            dealTelScheme(context, url)
            return true
        }else if(url.startsWith("https://wap.shop.example/v2/kdtapp/order/detail")){
            // Only scan-originated order details swap the web page for the native screen. The
            // current activity is finished first, then the URL goes along as "webview_link_url".
            // Other order-detail URLs fall through to the WeChat pay check at the end.
            if(Uri.parse(url).getQueryParameter("action_from") == "scan"){
                (context as? Activity)?.finish()
                ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW).putExtra("webview_link_url", url).setUrl("wsc://order/detail").navigate()
                return true
            }
        }else if(UserPermissionManage.getUserPermissionManage().isVerifier()){
            // For verifier accounts this branch always returns. If the white list is missing or
            // fails to load, the URL loads as it is (false). If the list is present, a URL
            // containing a non-empty entry is reloaded with the token. Any URL not on the list is
            // blocked by returning true.
            var whiteList: JsonArray? = null
            try {
                whiteList = ConfigCenter.getInstance().getJsonArray("wsc-app", "verifier_white_list")
            } catch (e: Exception) {
                // without a white list the url loads as it is
            }
            whiteList?.let {
                it.forEach {
                    if(it.asString.length > 0 && url.contains(it.asString)){
                        val trueUrl = UrlUtils.appendOrUpdateParam(url, "access_token", AccountsManager.getToken())
                        val trueUrlOauth = UrlUtils.appendOrUpdateParam(trueUrl, "access_token_type", "oauth")
                        webview.loadUrl(trueUrlOauth)
                        return true
                    }
                }
                return true
            }
            return false
        }
        // Whatever reaches this point is handled only if it is a WeChat pay URL; everything else
        // returns false.
        return handleWapWeixinPay(webview.context as? Activity, url)
    }


    /**
     * Only URLs starting with "weixin" can launch an app. The scheme-match branch and the else
     * branch both return false, so every other URL stays in the web view.
     */
    private fun handleWapWeixinPay(activity: Activity?, url: String?): Boolean {
        if (activity != null && !TextUtils.isEmpty(url)) {
            when {
                url!!.startsWith("weixin") -> return startActivityForUrl(activity, url)

                ACCEPTED_URI_SCHEMA.matcher(url).matches() -> return false

                else -> return false
            }
        }
        return false
    }


    /**
     * Treats the URL as an intent URI. BROWSABLE is added and component and selector are cleared,
     * so it resolves only to activities that accept browser links, whatever target the URI names.
     */
    private fun startActivityForUrl(activity: Activity, url: String?): Boolean {
        val intent: Intent
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
        } catch (ex: URISyntaxException) {
            LogUtils.debug("Url override", "Bad URI " + url + ": " + ex.message)
            return false
        }

        // URLs with web schemes are left to the web view, even though they parsed as intents.
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false
        }

        try {
            // Request code -1 asks for no result. True is returned only when an activity was
            // actually started.
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true
            }
        } catch (e: ActivityNotFoundException) {
            LogUtils.debug("Url override", "Activity not found: " + url + ": " + e.message)
        }

        return false
    }

    /**
     * A null URL gives false. These two prefixes are the pages that need the access token added
     * before loading.
     */
    fun needReplaceUrlAddToken(url: String?): Boolean {
        url?.let {
            if (it.startsWith("https://open.shop.example/v2/sogouauth")) {
                return true
            }
            if (it.startsWith("https://h5.shop.example/appcms/")) {
                return true
            }
        }
        return false
    }

    /**
     * All registrations happen here, so no override rule, bridge call or interceptor exists until
     * the module has been created.
     */
    override fun onCreate() {
        super.onCreate()
        YzWebContainer.setUserAgent("shopapp_wsc_android/")

        // On each ready web view, the four analytics values are put into JSON. That JSON is
        // URL-encoded so it survives inside a javascript: URL and is assigned to
        // window.appLoggerData. Failures are printed and then ignored, so the page still loads.
        YzWebContainer.registerCallback("web_track_info", object : YzWebContainer.WebGlobalCallback {
            override fun onWebViewReady(webView: IWebViewHolder) {
                try {
                    webView.context?.let {
                        val uuid = AnalyticsAPI.getInstance(it).getUuid()
                        val mobile = AnalyticsAPI.getInstance(it).getMobile()
                        val ftime = AnalyticsAPI.getInstance(it).getFirstTime()
                        val loginsign = AnalyticsAPI.getInstance(it).getLoginSign()
                        val loggerData = JSONObject()
                        loggerData.put("uuid", uuid)
                        loggerData.put("mobile", mobile)
                        loggerData.put("ftime", ftime)
                        loggerData.put("loginSign", loginsign)
                        webView.loadUrl("javascript:window.appLoggerData=" + URLEncoder.encode(loggerData.toString(), "utf-8"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Every router navigation URI is rewritten by the dispatch resolver. This includes the
        // "wsc:" URLs this file builds.
        ZanURLRouter.addNavUriInterceptor(object : ZanURLRouter.NavUriInterceptor {
            override fun intercept(uri: Uri): Uri {
                return Uri.parse(ZanRouterDispatchAPI.resolveUrl(uri.toString()))
            }
        })
        webSupport?.apply {
            // The request and plain-URL variants share one path. The URL is resolved first, so
            // routing decisions use the resolved form, not the one the page asked for.
            addUrlOverrideRule(object : IWebUrlOverrideRule {
                override fun shouldOverrideRequest(
                        view: IWebViewHolder,
                        request: IWebResourceRequest?
                ): Boolean {
                    // The inner return leaves shouldOverrideRequest directly; the elvis fallback
                    // only covers a null request.
                    return request?.run {
                        val resolveUrl = ZanRouterDispatchAPI.resolveUrl(getUrl().toString())
                        return if (resolveUrl != null && resolveUrl.startsWith("wsc:")) {
                            ZanURLRouter.from(view.context).setAction(Intent.ACTION_VIEW).setUrl(resolveUrl).navigate()
                            true
                        } else {
                            handleOverrideUrlLoading(view, resolveUrl)
                        }
                    } ?: false
                }

                override fun shouldOverrideUrl(webView: IWebViewHolder, url: String?): Boolean {
                    val resolveUrl = ZanRouterDispatchAPI.resolveUrl(url)
                    return if (resolveUrl != null && resolveUrl.startsWith("wsc:")) {
                        ZanURLRouter.from(webView.context).setAction(Intent.ACTION_VIEW).setUrl(resolveUrl).navigate()
                        true
                    } else {
                        handleOverrideUrlLoading(webView, resolveUrl)
                    }
                }
            })
            // Each URL the container opens is replaced by its resolved form before use.
            setOpenUrlInterceptor(object : IWebOpenUrlInterceptor {
                override fun interceptUrl(url: String?): String? {
                    return ZanRouterDispatchAPI.resolveUrl(url)
                }

            })
            registerJsBridgeCall(JsDoActionCloseSogouAuthCall())
            registerJsBridgeCall(JsDoActionShareCall())
            registerJsBridgeCall(JsDoActionShareStoreHistoryCall())
            registerJsBridgeCall(JsDoActionPrintCall())
            registerJsBridgeCall(JsDoActionHeadlineSearchCall())
            registerJsBridgeCall(JsGotoNativeAppLoginCall())
            registerJsBridgeCall(JsGotoNativeCashierManageCall())
            registerJsBridgeCall(JsConfigNativeNavItemCall())
            registerJsBridgeCall(JsPutDataShareInfoCall())
            registerJsBridgeCall(JsDoActionCPSCall())
            registerJsBridgeCall(JsDoRefreshEduSessionCall())
            registerJsBridgeCall(JsSharePosterCall())
            // The router call goes straight to the bridge implementation's internal registry, not
            // through web support.
            JsBridgeSupportImpl
                    .registerInternalCall(JsGotoNativeRouterCall())
            registerJsBridgeCall(JsDoActionOpenMiniProgramBCard())
            // URLs opened through these calls first get auth parameters and then the kdt id added,
            // in that order.
            registerJsBridgeCall(JsGotoWebViewCall {
                MediumUrlUtils.addKdtId(MediumUrlUtils.addAuthParams(it))
            })
            registerJsBridgeCall(JsGotoWebViewTradeLogisticsCall {
                MediumUrlUtils.addKdtId(MediumUrlUtils.addAuthParams(it))
            })
            registerJsBridgeCall(JsWebReadyCall())
            registerJsBridgeCall(JsConfigNativeMenuNewCall())
            // Only "weipos" mode takes over file choosing. It opens a single-image picker with the
            // camera on, no cropping and request code 1234, and it returns true even when the
            // context is not an Activity. Other modes return false so the container can use its
            // default chooser.
            setFileChooser(object : IWebFileChooser {
                override fun handleFileChooser(webview: IWebViewHolder): Boolean {
                    if (PosUtils.mode == "weipos") {
                        (webview.context as? Activity)?.let {
                            ImagePickerActivity.select(it, ImagePickerActivity.PickParamsHolder().setMaxCount(1).setSelectedItems(arrayListOf()).setShowCamera(true).setNotCrop(true), 1234)
                        }
                        return true
                    }
                    return false
                }
            })
            setOpenWebPageCall(object : IWebSupport.IOpenWebPageCall {
                override fun onOpenWebPageForResult(fragment: Fragment?, url: String?, intent: Intent?, requestCode: Int) {
                    fragment?.let {
                        url?.let {
                            val uRouter = ZanURLRouter.from(fragment)
                            // Flags, action and extras are copied from the caller's intent. After
                            // this block, "it" is the URL again, so the route carries the page
                            // URL.
                            intent?.let {
                                uRouter.addFlags(it.flags)
                                uRouter.setAction(it.action)
                                uRouter.putExtras(it.extras ?: Bundle())
                            }
                            uRouter.setUrl("wsc://webview?url=${Uri.encode(it)}")
                                    .setRequestCode(requestCode)
                                    .navigate()
                        }
                    }
                }

                override fun onOpenWebPage(context: Context?, url: String?) {
                    context?.let {
                        url?.let {
                            ZanURLRouter.from(context).setUrl("wsc://webview?url=${Uri.encode(it)}").navigate()
                        }
                    }
                }

                override fun onOpenWebPageWithIntent(context: Context?, url: String?, intent: Intent?) {
                    context?.let {
                        url?.let {
                            var uRouter = ZanURLRouter.from(context)
                            intent?.let {
                                uRouter.addFlags(it.flags)
                                uRouter.putExtras(it.extras ?: Bundle())
                                uRouter.setAction(it.action)
                            }
                            uRouter.setUrl("wsc://webview?url=${Uri.encode(it)}").navigate()
                        }
                    }
                }

            })

            // Opens natively only when the resolved URL is not http, https or javascript, the raw
            // URL can be dispatched, and there is a context. Otherwise it returns false and the
            // container opens the URL itself.
            addUrlOpenRule(object : IWebUrlOpenRule {
                override fun shouldOpenUrl(url: String?, holder: IWebViewHolder?): Boolean {
                    val resolveUrl = ZanRouterDispatchAPI.resolveUrl(url)
                    if (resolveUrl != null &&
                            resolveUrl.startsWith("http:").not() &&
                            resolveUrl.startsWith("https:").not() &&
                            resolveUrl.startsWith("javascript").not() &&
                            ZanRouterDispatchAPI.canDispatch(url) &&
                            holder?.context != null) {
                        ZanURLRouter.from(holder?.context).setAction(Intent.ACTION_VIEW).setUrl(resolveUrl).navigate()
                        // If the current page's origin URL ends with the requested URL, that
                        // page's activity is finished, so the web screen is replaced by the native
                        // one.
                        if (holder?.originUrl?.endsWith(url!!) == true) {
                            (holder.context as? Activity)?.finish()
                        }
                        return true
                    }
                    return false
                }

            })
        }
        // Ad sources start only once the application object is available.
        CoreSupport.getSupport(IApplicationSupport::class.java)?.getApplication()?.let {
            AppAdsSourceManager.initialize(it)
        }
    }
}
