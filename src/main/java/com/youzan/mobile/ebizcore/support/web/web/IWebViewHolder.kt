/*
 * Wraps a concrete web view behind a platform-neutral interface. It combines navigation from
 * IWebAction and replace-rule registration from IWebOpenInterceptor with access to the view,
 * context, title, both URLs and the settings. Callers attach web and chrome clients, JS
 * interfaces, and ready, scroll and load listeners, and they feed file chooser results back
 * through onFileChooseResult or onFileChooseResults.
 */
package com.youzan.mobile.ebizcore.support.web.web

import android.content.Context
import android.net.Uri
import android.view.View

interface IWebViewHolder : IWebAction, IWebOpenInterceptor {

    fun onWebReady()

    fun initWebView(context: Context?)

    val webView: View?

    /**
     * 获取 Context
     */
    val context: Context?

    /**
     * 获取标题
     */
    val title: String?

    /**
     * 获取原生加载 Url
     */
    val originUrl: String?

    /**
     * 获取内容 Url
     */
    val url: String?

    val webSettings: IWebSettings

    /**
     * 销毁 WebView
     */
    fun destroy()

    fun setWebViewClient(client: IWebClient?)

    fun setWebViewChromeClient(chromeClient: IWebChromeClient?)

    /**
     * 添加 JsBridge
     */
    fun addJavascriptInterface(jsObj: Any?, name: String?)

    fun applyLongClickSaveImage()


    fun setWebReadyCallback(callback: IWebReadyCallback?)

    /**
     * 设置滚动监听
     */
    fun setWebOnScrollChangedListener(listener: WebOnScrollChangedListener?)

    /**
     * 文件选择器回调
     */
    fun onFileChooseResult(uri: Uri?)

    fun onFileChooseResults(uris: Array<Uri>?)

    /** 添加 Listener */
    fun addWebLoadListener(listener: IWebLoadListener?)
}
