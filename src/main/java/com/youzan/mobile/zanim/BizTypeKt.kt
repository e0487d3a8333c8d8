@file:JvmName("BizTypeKt")

package com.youzan.mobile.zanim

fun isRetailType(): Boolean {
    return getBizType() == 2
}

fun isWscType(): Boolean {
    return getBizType() == 1
}

fun getBizType(): Int {
    return ZanIMManager.imConfig.bizType
}

/**
 * Relies on Factory having been set up. ChainStoreManager and kdtIdPair branch on this.
 */
fun isImAvailable(): Boolean {
    return Factory.get().im.isEnabled()
}
/**
 * Returns an empty string when the lookup fails, for example when the label resource is missing.
 */
fun getAppLabel(): String {
    try {
        val pkgMgr = Factory.get().applicationContext.packageManager
        val applicationInfo = pkgMgr.getPackageInfo(
                Factory.get().applicationContext.packageName, 0).applicationInfo
        return Factory.get().applicationContext.resources.getString(applicationInfo.labelRes)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}
