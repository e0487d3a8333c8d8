package com.youzan.mobile.support.wsc.impl.internal

/**
 * 支持的来源应用
 */
enum class SupportBiz(private val pkgName: String) {
    /**
     * 微商城
     */
    WSC(pkgName = "com.dornevik.kdt"),
    /**
     * 零售
     */
    Retail(pkgName = "com.youzan.retail")
}
