/*
 * An open base class whose lifecycle hooks all do nothing, so subclasses override only the events
 * they need: create, ready, resume, pause, JS ready and title received.
 */
package com.youzan.mobile.ebizcore.support.web.web

open class IWebViewCallback {

    open fun onWebCreate(webView: IWebViewHolder) {

    }

    open fun onWebReady(webView: IWebViewHolder) {

    }

    open fun onWebResume(webView: IWebViewHolder) {

    }

    open fun onWebPause(webView: IWebViewHolder) {

    }

    open fun onWebJsReady(webView: IWebViewHolder) {

    }

    open fun onWebTitleGet(title: String) {

    }
}
