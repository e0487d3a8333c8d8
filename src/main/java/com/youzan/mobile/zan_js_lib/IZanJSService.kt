/*
 * Interface that supplies the config URL and config content strings.
 */
package com.youzan.mobile.zan_js_lib

/**
 * 用于提供js配置
 */
interface IZanJSService {

    fun getConfigUrl(): String

    fun getConfigContent(): String

}
