package com.youzan.weex.debug

/**
 * 用于拦截特定请求命令
 */
interface JsMockProvider {

    /**
     * 获取自定义响应
     */
    fun getMockResponse(url: String, method: String?): String?
}
