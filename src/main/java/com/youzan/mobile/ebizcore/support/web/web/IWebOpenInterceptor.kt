/*
 * Registers a URL replace rule; the argument is nullable and the method returns nothing.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebOpenInterceptor {

    /**
     * 注册打开Url拦截器
     */
    fun registerWebUrlReplaceRule(urlReplaceRule: IWebUrlReplaceRule?)
}
