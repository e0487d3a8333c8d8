package com.youzan.mobile.push.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import com.igexin.sdk.PushService
import com.tencent.mmkv.MMKV
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.runInitialOnce
import com.youzan.mobile.pushlib.R
import java.util.concurrent.Executors

/**
 * Kept so the push SDK can still find this service by name after shrinking.
 */
@Keep
class GetuiPushService : PushService() {

    companion object {
        const val KEY_ENABLE_NOTIFICATION = "com.youzan.mobile.push.receiver.GetuiPushService.enable_notification"
        const val KEY_TITLE = "com.youzan.mobile.push.receiver.GetuiPushService.title"
        const val KEY_CONTENT = "com.youzan.mobile.push.receiver.GetuiPushService.content"
        const val KEY_ICON = "com.youzan.mobile.push.receiver.GetuiPushService.icon"

        /**
         * Same id passed to startForeground, so a later start with it replaces the shown
         * notification rather than adding one.
         */
        const val FOREGROUND_CHANNEL_ID = 12330
        const val FOREGROUND_CHANNEL = "示例前台服务"
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with lights and vibration off keeps the foreground notice quiet.
            val importance = NotificationManager.IMPORTANCE_LOW
            // The channel name doubles as its id; it must match the id given to
            // NotificationCompat.Builder.
            val channel = NotificationChannel(FOREGROUND_CHANNEL, FOREGROUND_CHANNEL, importance)
            channel.enableLights(false)
            channel.enableVibration(false)
            // Register the channel with the system
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        ZanPushLogger.info("Getui oncreate")
        // 启动保活线程
        Executors.newCachedThreadPool().submit(KeepAliveRunnable.instance)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.also { innerIntent ->
            val action = innerIntent.getStringExtra("action")
            // Only the SDK initialize action may promote the service to foreground; any other
            // start is checked for a stop request instead.
            if (!TextUtils.isEmpty(action) && action == "com.igexin.action.initialize") {
                // MMKV must be initialized before defaultMMKV is read below; runInitialOnce keeps
                // repeated starts from initializing it twice.
                runInitialOnce("mmkv") {
                    MMKV.initialize(this)
                }
                val title: String? = MMKV.defaultMMKV().decodeString(KEY_TITLE)
                val content: String? = MMKV.defaultMMKV().decodeString(KEY_CONTENT)
                // Foreground is entered only when the flag is stored as true and both title and
                // content are non-empty; a missing flag counts as false.
                if (MMKV.defaultMMKV().decodeBool(KEY_ENABLE_NOTIFICATION, false)
                        && (!TextUtils.isEmpty(title)
                                && !TextUtils.isEmpty(content))) {
                    createNotificationChannel()
                    // May be null when the package has no launcher activity.
                    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                    // A failure while building or starting foreground is only printed, so the
                    // service keeps running in the background.
                    try {
                        val notification = NotificationCompat.Builder(this, FOREGROUND_CHANNEL)
                                .setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, 0))
                                .setTicker(title)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setSmallIcon(R.drawable.ic_push_youzan_logo)
                                .setColor(ContextCompat.getColor(this, R.color.zanpush_youzan_color))//设置图标的背景色
                                .build()
                        startForeground(FOREGROUND_CHANNEL_ID, notification)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Logged even when the try above threw.
                    Log.i("ZanPush", "start foreground")
                }
            } else {
                val bundle: Bundle? = innerIntent.getBundleExtra("bundle")
                bundle?.let {
                    // Only a bundle action of exactly "stopService" drops the foreground state and
                    // removes its notification; the service itself keeps running.
                    if (!TextUtils.isEmpty(bundle.getString("action")) && bundle.getString("action") == "stopService") {
                        stopForeground(true)
                        Log.i("ZanPush", "stop foreground")
                    }
                }
            }
        }
        // The start mode returned is left to the SDK base class.
        return super.onStartCommand(intent, flags, startId)
    }
}
