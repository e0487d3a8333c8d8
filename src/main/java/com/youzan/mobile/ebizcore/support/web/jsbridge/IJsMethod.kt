package com.youzan.mobile.ebizcore.support.web.jsbridge

/**
 * Wraps the data sent with a JS call; either getter may return null.
 */
interface IJsMethod {

    /**
     * 获取包装数据
     */
    fun getPayload():Any?

    /**
     * 获取包装字段
     */
    fun getPayloadValue(key:String?):String?
}
