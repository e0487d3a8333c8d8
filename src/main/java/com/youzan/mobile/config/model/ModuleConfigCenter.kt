/*
 * Holds a module's configuration center settings as mutable properties; version starts as null,
 * while every other field starts as an empty string.
 */
package com.youzan.mobile.config.model

class ModuleConfigCenter {

    /**
     * 中心版本号
     */
    var version: String? = null
    /**
     * 登录凭证
     */
    var accessToken: String = ""
    /**
     * 自动化凭证
     */
    var clientId:String = ""
    /**
     * 接口域名
     */
    var host:String = ""
    /**
     * 配置URL
     */
    var configUrl:String = ""

    /**
     * 环境
     */
    var environment:String = ""
}
