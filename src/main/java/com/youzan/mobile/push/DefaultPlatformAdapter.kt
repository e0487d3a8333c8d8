/*
 * Chooses a vendor push connection from the device brand, falls back between a vendor service and
 * Getui, and supplies fixed timing values. It also builds a foreground notification from the app's
 * own label and icon. getDefaultConnection picks the first connection, getFallbackConnection picks
 * the one to try after it, and isForegroundRequired decides for each connection whether the
 * notification is needed. The class is open, so any of these choices can be overridden.
 */
package com.youzan.mobile.push

import android.content.Context
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.OppoPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import com.youzan.mobile.push.util.PlatformUtil
import android.text.TextUtils

open class DefaultPlatformAdapter : PushPlatformAdapter {

    /**
     * Xiaomi and Huawei need the foreground notification only on their own system. Meizu, Vivo and
     * Oppo always need it, while Getui and any other connection never do.
     */
    override fun isForegroundRequired(context: Context, connection: PushConnection): Boolean {
        return when (connection) {
            is XiaomiPushConnection -> {
                if (PlatformUtil.isMiui()) {
                    true
                } else {
                    false
                }
            }
            is HuaweiPushConnection -> {
                if (PlatformUtil.isHuawei()) {
                    true
                } else {
                    false
                }
            }
            is MeizuPushConnection -> {
                true
            }
            is VivoPushConnection -> {
                true
            }
            is OppoPushConnection -> {
                true
            }
            is GetuiPushConnection -> {
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Checks MIUI, then Huawei, then the Meizu brand. Vivo and Oppo are never picked here, so
     * those devices and any other start on Getui.
     */
    override fun getDefaultConnection(context: Context): PushConnection {
        return if (PlatformUtil.isMiui()) {
            XiaomiPushConnection
        } else if (PlatformUtil.isHuawei()) {
            HuaweiPushConnection
        } else if (PlatformUtil.isMeizuBrand(context)) {
            MeizuPushConnection
        } else {
            GetuiPushConnection
        }
    }

    /**
     * Every vendor connection falls back to Getui, while Getui itself or any unlisted connection
     * falls back to Xiaomi.
     */
    override fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection {
        return when (firstConnection) {
            is XiaomiPushConnection -> {
                GetuiPushConnection
            }
            is HuaweiPushConnection -> {
                GetuiPushConnection
            }
            is MeizuPushConnection -> {
                GetuiPushConnection
            }
            is VivoPushConnection -> {
                GetuiPushConnection
            }
            is OppoPushConnection -> {
                GetuiPushConnection
            }
            else -> {
                XiaomiPushConnection
            }
        }
    }

    override fun createForegroundConfiguration(context: Context): ZanPushForegroundConfiguration {
        // The label is worked out again on every call. When labelRes is 0 the app has no label
        // resource, so the raw nonLocalizedLabel is used instead.
        val notificationLabel: () -> String = {
            with(context.applicationInfo) {
                val text = if (labelRes == 0) nonLocalizedLabel.toString() else context.getString(labelRes)
                if (TextUtils.isEmpty(text)) "" else text
            }
        }
        return object : ZanPushForegroundConfiguration {
            override fun getTitle(): String {
                return notificationLabel()
            }

            override fun getText(): String {
                // The text is the same label with a fixed suffix appended.
                return notificationLabel() + "正在运行，有新消息时将立刻通知你"
            }

            override fun getIcon(): Int {
                return context.applicationInfo.icon
            }

            override fun isOngoing(): Boolean {
                return true
            }
        }
    }

    /**
     * A fixed value, and the context is not consulted.
     */
    override fun getHeartbeatInterval(context: Context): Long {
        return 60
    }

    /**
     * Same value for every connection, because both arguments are ignored.
     */
    override fun getConnectionInterval(context: Context, connection: PushConnection): Long {
        return 60
    }

    /**
     * Same value for every connection, and this differs from the connection interval.
     */
    override fun getRetryInterval(context: Context, connection: PushConnection): Long {
        return 30
    }

}
