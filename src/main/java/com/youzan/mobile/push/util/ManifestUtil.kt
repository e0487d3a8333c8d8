/*
 * Reads push-service credentials from this app's own manifest meta-data, one getter per key, each
 * repeating the same package lookup with GET_META_DATA. Each getter returns null when its key is
 * absent and otherwise strips a fixed prefix from the stored value. The getters share no state and
 * can be called in any order.
 */
package com.youzan.mobile.push.util

import android.content.Context
import android.content.pm.PackageManager

object ManifestUtil {
    /**
     * removePrefix drops only a single leading "0", so "0123" becomes "123", "00123" becomes
     * "0123", and "123" is returned unchanged.
     */
    fun getHuaweiAppId(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.huawei.hms.client.appid")?.removePrefix("0")
    }

    /**
     * The "zanpush_" prefix is removed once when present, so "zanpush_abc" yields "abc" and "abc"
     * stays "abc"; the getters below follow the same rule.
     */
    fun getFlymeAppId(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.flyme.push.appid")?.removePrefix("zanpush_")
    }

    fun getFlymeAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.flyme.push.appkey")?.removePrefix("zanpush_")
    }

    fun getOppoAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.oppo.push.appKey")?.removePrefix("zanpush_")
    }

    fun getOppoAppSecret(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.oppo.push.appSecret")?.removePrefix("zanpush_")
    }

    fun getXiaomiAppId(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.xiaomi.mipush.client.appid")?.removePrefix("zanpush_")
    }

    fun getXiaomiAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA)
            .metaData.getString("com.xiaomi.mipush.client.appkey")?.removePrefix("zanpush_")
    }

}
