package com.youzan.mobile.push.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.widget.Toast
import com.youzan.mobile.push.ZanPushLogger
import kotlin.jvm.JvmStatic

@Suppress("unused")
object NotificationUtil {

    @JvmStatic
    fun isNotificationVoiceEnabled(context: Context?): Boolean {
        // Throws on a null context, unlike the other helpers here, which treat null as a no-op or
        // a default.
        val manager = NotificationManagerCompat.from(context!!)
        val channel = manager.importance
        ZanPushLogger.debug("notification importance: $channel")
        return when {
            // Before API 24 the app-wide importance may come back unspecified, which is taken as
            // sound allowed.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N && channel == NotificationManager.IMPORTANCE_UNSPECIFIED -> true
            // Below default importance, notifications post without sound.
            channel < NotificationManager.IMPORTANCE_DEFAULT -> false
            else -> true
        }
    }

    @JvmStatic
    fun areNotificationsEnabled2(context: Context?): Boolean {
        if (context != null) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            return notificationManagerCompat.areNotificationsEnabled()
        }
        // With no context to check, notifications are assumed enabled.
        return true
    }

    /**
     * Jump to the notification settings page of the current APP
     */
    @JvmStatic
    fun openNotificationSettings(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // From API 26 the settings page reads the package from this extra key.
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // API 21 to 25 settings pages read the package name and uid from these plain extra
                // keys instead.
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            } else {
                // Below API 21 there is no notification page, so the app details page is opened.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
            // Needed because the context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            showSettingsFailureToast(Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT))
        }
    }

    fun logNotificationState(context: Context?) {
        ZanPushLogger.debug("NotificationEnable: ${areNotificationsEnabled2(context)}")
        ZanPushLogger.debug("getNotificationVoiceEnable: ${isNotificationVoiceEnabled(context)}")
        getNotificationChannels2(context)?.let {
            for (item in it) {
                ZanPushLogger.debug("$item\n")
            }
        }
    }

    private fun showSettingsFailureToast(toast: Toast) {
        toast.show()
    }

    /**
     * jump to notification channel settings
     */
    @JvmStatic
    fun openChannelNotificationSettings(context: Context?, channelId: String?) {
        // Channels exist only from API 26, so older versions and a null context do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return
        }
        try {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showChannelFailureToast(Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT))
        }

    }

    @Suppress("unused")
    @JvmStatic
    fun getNotificationChannel2(context: Context?, channelId: String): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel(channelId)
            return channel
        }
        return null
    }

    /**
     * Check whether the specified channel can open notifications.
     */
    @JvmStatic
    fun isChannelEnabled(context: Context?, channelId: String): Boolean {
        val channel: NotificationChannel? = getNotificationChannel2(context, channelId)
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZanPushLogger.debug("notification channel($channelId) importance: ${channel.importance}")
            // A channel below default importance is reported as disabled because it makes no
            // sound.
            return channel.importance >= NotificationManager.IMPORTANCE_DEFAULT
        }
        // No channel found, an older API or a null context all count as enabled.
        return true
    }

    @JvmStatic
    fun getNotificationChannels2(context: Context?): MutableList<NotificationChannel>? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            return (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels
        }
        // Null, not an empty list, below API 26 or without a context.
        return null
    }

    private fun showChannelFailureToast(toast: Toast) {
        toast.show()
    }
}
