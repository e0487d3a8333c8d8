package com.youzan.zanbizmenu

/**
 * 业务
 */
enum class Biz(private val bussiness: String) {
    /**
     * 收银
     */
    CASHIER("cashier"),

    /**
     * 美业
     */
    BEAUTY("beauty"),

    /**
     * 零售
     */
    RETAIL("retail"),

    /**
     * 微商城
     */
    WSC("wsc")
}
