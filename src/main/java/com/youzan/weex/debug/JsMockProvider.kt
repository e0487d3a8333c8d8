package com.youzan.weex.debug

/**
 * 用于拦截特定请求命令
 */
interface JsMockProvider {

    /**
     * 获取自定义响应
     */
    fun getMockResponse(url: String, method: String?): String?

    /**
     * 获取页面的 mock JS 地址；无 mock 时返回 null
     */
    fun getMockJsUrl(bundleName: String?, uri: String?): String?
}
