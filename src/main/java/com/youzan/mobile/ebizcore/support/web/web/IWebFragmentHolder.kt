package com.youzan.mobile.ebizcore.support.web.web

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.youzan.mobile.ebizcore.support.web.web.external.WebFragmentConfig

/**
 * Hosts a web fragment; attachToManager places it in the given container.
 */
interface IWebFragmentHolder : IWebAction {

    /**
     * 添加承载 WebFragment 的容器
     */
    fun attachToManager(fragmentManager: FragmentManager, webContainerId: Int)

    /**
     * 自定义 webview
     */
    fun setWebContentView(webView: View?)

    /**
     * 基于全局的 Config 加载一个 Url
     */
    fun openUrl(url: String?)

    /**
     * 基于全局的 Config 加载带 Extras 的一个 Url
     */
    fun openUrlWithArgs(url: String?, args: Bundle?)

    /**
     * 基于定制的 Config 加载带 Extras 的一个 Url
     */
    fun openUrlWithConfig(url: String?, args: Bundle?, config: WebFragmentConfig?)

    /**
     * 获取 WebFragment
     */
    fun getFragment(): Fragment?

    /**
     * 获取 WebView
     */
    fun getWebView(): IWebViewHolder?

    /**
     *  设置 WebFragment 相关的自定义回调
     */
    fun setWebCallback(callback: IWebViewCallback?)
}
