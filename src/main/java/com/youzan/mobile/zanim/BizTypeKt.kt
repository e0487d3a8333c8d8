/*
 * Answers app-type and IM-availability questions from ZanIMManager.imConfig and Factory, and reads
 * the host app's label through Factory's context.
 */
@file:JvmName("BizTypeKt")

package com.youzan.mobile.zanim

fun isRetailType(): Boolean {
    return getBizType() == 2
}

fun isWscType(): Boolean {
    return getBizType() == 1
}

/**
 * This returns the same appSource code that getAppSource maps, where 1 is "wsc" and 2 is "retail".
 */
fun getBizType(): Int {
    return ZanIMManager.imConfig.appSource
}

fun isImAvailable(): Boolean {
    return Factory.getInstance().im.isEnabled()
}
/**
 * Any exception, such as a missing package or label resource, is printed and gives an empty
 * string.
 */
fun getAppLabel(): String {
    try {
        val pkgMgr = Factory.getInstance().context.packageManager
        val applicationInfo = pkgMgr.getPackageInfo(
                Factory.getInstance().context.packageName, 0).applicationInfo
        return Factory.getInstance().context.resources.getString(applicationInfo.labelRes)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}
