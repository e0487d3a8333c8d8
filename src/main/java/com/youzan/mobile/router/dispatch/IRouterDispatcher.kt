/*
 * Contract for finding a routing rule for a URL and rewriting the URL with it.
 */
package com.youzan.mobile.router.dispatch

/**
 *@Description:路由分发
 **/
interface IRouterDispatcher {

    fun findRule(url: String?): RouterRule?

    fun dispatchUrl(originUrl: String?): String?
}
