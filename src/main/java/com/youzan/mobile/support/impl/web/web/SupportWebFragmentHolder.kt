/*
 * Wraps a single SupportWebFragment that is created lazily, by the first openUrl, loadUrl or
 * attachToManager. Once the fragment exists, later opens only load urls into it. The footer view
 * and the screen's callback may be set at any time. A footer set before the fragment's view exists
 * is held in contentView and added in onWebCreate. The callback is read when each web event fires.
 */
package com.youzan.mobile.support.impl.web.web

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.youzan.mobile.ebizcore.support.web.web.IWebFragmentHolder
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.ebizcore.support.web.web.external.WebFragmentConfig

/**
 * Holds one SupportWebFragment for a screen: the screen says which url to open (openUrl...), sets
 * its callback, then attaches the fragment to one of its containers. Calls made before the
 * fragment exists are kept and applied when it is made.
 */
class SupportWebFragmentHolder : IWebFragmentHolder {

    /**
     * Null until the first open; after that it is reused, and it is never replaced.
     */
    private var fragment: SupportWebFragment? = null
    private var webCallback: IWebViewCallback? = null
    /**
     * A footer waiting for the fragment's view; cleared once it has been added.
     */
    private var contentView: View? = null

    override fun attachToManager(fragmentManager: FragmentManager, webContainerId: Int) {
        // Attaching before any open creates a fragment without a url.
        val f = fragment ?: createFragment(null, null, null)
        fragmentManager.beginTransaction()
                .replace(webContainerId, f)
                .commitAllowingStateLoss()
    }

    /** A view shown below the page (the fragment's footer area). */
    override fun setWebContentView(webView: View?) {
        contentView = webView
        val f = fragment
        // The footer can only be added once the fragment has a view; otherwise it waits for
        // onWebCreate.
        if (f != null && f.view != null) {
            f.addFooterView(webView)
            contentView = null
        }
    }

    override fun openUrl(url: String?) {
        openUrlWithConfig(url, null, null)
    }

    override fun openUrlWithArgs(url: String?, args: Bundle?) {
        openUrlWithConfig(url, args, null)
    }

    override fun openUrlWithConfig(url: String?, args: Bundle?, config: WebFragmentConfig?) {
        val f = fragment
        // When the fragment already exists, args and config are ignored, and a null or empty url
        // does nothing.
        if (f != null) {
            if (!url.isNullOrEmpty()) {
                f.loadUrl(url!!)
            }
            return
        }
        createFragment(url, args, config)
    }

    private fun createFragment(url: String?, args: Bundle?, config: WebFragmentConfig?): SupportWebFragment {
        val bundle = args ?: Bundle()
        // Config only matters at creation time.
        if (config != null) {
            // Zoomable or full-screen pages are not pulled to refresh.
            if (config.isZoomEnabled || config.isFullscreen) {
                bundle.putBoolean(SupportWebFragment.SUPPORT_WEB_SWIPE_REFRESH_ENABLED_KEY, false)
            }
        }
        val f = if (url.isNullOrEmpty()) {
            SupportWebFragment.create().apply { arguments = bundle }
        } else {
            SupportWebFragment.newInstance(url!!, bundle)
        }
        // The events are forwarded to whatever webCallback holds when they fire, so setWebCallback
        // still works after creation.
        f.setWebCallback(object : IWebViewCallback() {
            override fun onWebCreate(webView: IWebViewHolder) {
                contentView?.let {
                    f.addFooterView(it)
                    contentView = null
                }
                webCallback?.onWebCreate(webView)
            }

            override fun onWebReady(webView: IWebViewHolder) {
                webCallback?.onWebReady(webView)
            }

            override fun onWebResume(webView: IWebViewHolder) {
                webCallback?.onWebResume(webView)
            }

            override fun onWebPause(webView: IWebViewHolder) {
                webCallback?.onWebPause(webView)
            }

            override fun onWebJsReady(webView: IWebViewHolder) {
                webCallback?.onWebJsReady(webView)
            }

            override fun onWebTitleGet(title: String) {
                webCallback?.onWebTitleGet(title)
            }
        })
        fragment = f
        return f
    }

    override fun getFragment(): Fragment? = fragment

    override fun getWebView(): IWebViewHolder? = fragment?.webViewHolder

    override fun setWebCallback(callback: IWebViewCallback?) {
        webCallback = callback
    }

    override fun reload() {
        fragment?.reload()
    }

    override fun loadUrl(url: String) {
        val f = fragment
        // Before any fragment exists, loadUrl creates one that opens the url.
        if (f == null) {
            openUrl(url)
        } else {
            f.loadUrl(url)
        }
    }

    override fun goBack() {
        fragment?.goBack()
    }

    override fun canGoBack(): Boolean = fragment?.canGoBack() ?: false
}
