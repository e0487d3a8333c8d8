package com.youzan.mobile.support.impl.web.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebFileChooser
import com.youzan.mobile.ebizcore.support.web.web.IWebFileChooserWithParams
import com.youzan.mobile.ebizcore.support.web.web.IWebFragmentHolder
import com.youzan.mobile.ebizcore.support.web.web.IWebOpenUrlInterceptor
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlOpenRule
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlOverrideRule
import com.youzan.mobile.ebizcore.support.web.web.IWebUrlReplaceRule
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.utils.WebLog
import com.youzan.mobile.support.impl.web.web.system.SystemWebViewHolder
import com.youzan.mobile.support.impl.web.web.x5.X5WebViewHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's web support (registered in CoreSupport as IWebSupport): hands out web view and web
 * fragment holders, and keeps the rules every holder applies to the urls it loads (interceptors,
 * replace rules, open rules, override rules) and the file choosers pages may ask for.
 *
 * Pages open through the wsc://webview route (the app's web page activity); a call set with
 * setOpenWebPageCall opens them instead.
 */
object WebSupportImpl : IWebSupport {

    /** The route of the app's web page activity; the page url goes in the "url" parameter. */
    private const val WEB_PAGE_ROUTE = "wsc://webview"
    private const val EXTRA_URL = "url"
    private const val EXTRA_USER_AGENT = "user_agent"

    val openUrlInterceptors: MutableList<IWebOpenUrlInterceptor> = CopyOnWriteArrayList()

    val urlReplaceRules: MutableList<IWebUrlReplaceRule> = CopyOnWriteArrayList()

    val urlOverrideRules: MutableList<IWebUrlOverrideRule> = CopyOnWriteArrayList()

    val fileChoosers: MutableList<IWebFileChooser> = CopyOnWriteArrayList()

    val fileChoosersWithParams: MutableList<IWebFileChooserWithParams> = CopyOnWriteArrayList()

    private val urlOpenRules: MutableList<IWebUrlOpenRule> = CopyOnWriteArrayList()

    private var openWebPageCall: IWebSupport.IOpenWebPageCall? = null

    private var useX5 = true

    /**
     * The open rules as one: a url is taken (not loaded by the web view) when any rule takes it;
     * null while no rule is added.
     */
    val urlOpenRule: IWebUrlOpenRule?
        get() = if (urlOpenRules.isEmpty()) null else object : IWebUrlOpenRule {
            override fun shouldOpenUrl(url: String?, webView: IWebViewHolder?): Boolean {
                return urlOpenRules.any { it.shouldOpenUrl(url, webView) }
            }
        }

    /**
     * Registers the JS bridge support (if none is) and decides the web view: X5 when its core
     * library can be loaded, else the system WebView.
     */
    override fun init(context: Context?) {
        if (CoreSupport.getSupport(IJsBridgeSupport::class.java) == null) {
            CoreSupport.putSupport(IJsBridgeSupport::class.java, JsBridgeSupportImpl)
        }
        useX5 = try {
            Class.forName("com.tencent.smtt.sdk.WebView")
            true
        } catch (e: Throwable) {
            false
        }
        WebLog.logDebug("wsc_web_support", "web support init, x5: $useX5")
    }

    override fun getWebViewHolder(): IWebViewHolder {
        return if (useX5) X5WebViewHolder.getInstance() else SystemWebViewHolder.create()
    }

    override fun getWebFragmentHolder(): IWebFragmentHolder {
        return SupportWebFragmentHolder()
    }

    override fun openUrl(context: Context?, url: String?) {
        openUrlWithIntent(context, url, null)
    }

    override fun openUrlWithIntent(context: Context?, url: String?, intent: Intent?) {
        if (context == null || url.isNullOrEmpty()) {
            return
        }
        val call = openWebPageCall
        if (call != null) {
            if (intent == null) call.onOpenWebPage(context, url) else call.onOpenWebPageWithIntent(context, url, intent)
            return
        }
        context.startActivity(webPageIntent(context, url, intent))
    }

    override fun openUrlWithUserAgent(context: Context?, url: String?, userAgent: String?) {
        val intent = Intent()
        if (!userAgent.isNullOrEmpty()) {
            intent.putExtra(EXTRA_USER_AGENT, userAgent)
        }
        openUrlWithIntent(context, url, intent)
    }

    override fun openUrlForResult(fragment: Fragment?, url: String?, intent: Intent?, requestCode: Int) {
        val context = fragment?.context
        if (fragment == null || context == null || url.isNullOrEmpty()) {
            return
        }
        val call = openWebPageCall
        if (call != null) {
            call.onOpenWebPageForResult(fragment, url, intent, requestCode)
            return
        }
        fragment.startActivityForResult(webPageIntent(context, url, intent), requestCode)
    }

    private fun webPageIntent(context: Context, url: String, extras: Intent?): Intent {
        val uri = Uri.parse(WEB_PAGE_ROUTE).buildUpon().appendQueryParameter(EXTRA_URL, url).build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage(context.packageName)
        if (extras != null) {
            intent.putExtras(extras)
        }
        intent.putExtra(EXTRA_URL, url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    override fun registerJsBridgeCall(iJsBridgeCall: IJsBridgeCall) {
        val support = CoreSupport.getSupport(IJsBridgeSupport::class.java) ?: JsBridgeSupportImpl
        support.registerJsBridgeCall(iJsBridgeCall)
    }

    override fun setOpenWebPageCall(call: IWebSupport.IOpenWebPageCall?) {
        openWebPageCall = call
    }

    /** A chooser that also takes the page's parameters is asked with them. */
    override fun setFileChooser(fileChooser: IWebFileChooser?) {
        fileChoosers.clear()
        fileChoosersWithParams.clear()
        if (fileChooser == null) {
            return
        }
        fileChoosers.add(fileChooser)
        if (fileChooser is IWebFileChooserWithParams) {
            fileChoosersWithParams.add(fileChooser)
        }
    }

    override fun setOpenUrlInterceptor(interceptor: IWebOpenUrlInterceptor?) {
        openUrlInterceptors.clear()
        if (interceptor != null) {
            openUrlInterceptors.add(interceptor)
        }
    }

    override fun addUrlOpenRule(rule: IWebUrlOpenRule?) {
        if (rule != null && !urlOpenRules.contains(rule)) {
            urlOpenRules.add(rule)
        }
    }

    override fun addUrlOverrideRule(rule: IWebUrlOverrideRule?) {
        if (rule != null && !urlOverrideRules.contains(rule)) {
            urlOverrideRules.add(rule)
        }
    }

    override fun registerWebUrlReplaceRule(urlReplaceRule: IWebUrlReplaceRule?) {
        if (urlReplaceRule != null && !urlReplaceRules.contains(urlReplaceRule)) {
            urlReplaceRules.add(urlReplaceRule)
        }
    }
}
