/*
 * Shows system notifications and plays their sounds from one process-wide instance. Callers get it
 * from getInstance, fill an inner Builder and call show, which records a new id and passes
 * everything to showNotification. On Android O and later that registers the chosen channel so the
 * system plays its sound; older versions play the channel sound through playSound on a dedicated
 * audio thread. Every shown id is kept in a list so that cancelAllNotifications can remove them
 * later.
 */
package com.youzan.mobile.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.os.Vibrator
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v4.util.LongSparseArray
import com.youzan.badger.ShortcutBadger
import java.util.ConcurrentModificationException

class NotificationUtil private constructor(private val context: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: NotificationUtil? = null

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second check inside the lock stops two threads from each building an instance. Only the
         * first caller's context is kept, and later contexts are ignored.
         */
        fun getInstance(context: Context): NotificationUtil {
            return instance ?: synchronized(this) {
                instance ?: NotificationUtil(context).also { instance = it }
            }
        }
    }

    /**
     * Vibrates once with the same pattern that notifications use, and only while the vibrate
     * preference is on.
     */
    fun vibrate2() {
        if (NotificationPrefs.isVibrateAlertEnabled(context) && !vibrating) {
            vibrating = true
            // No delay, vibrate 300ms, pause 200ms, vibrate 300ms
            val pattern = longArrayOf(0, 300, 200, 300)
            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // -1: play the pattern once, no repeat
            v.vibrate(pattern, -1)
            vibrating = false
        }
    }

    /**
     * Cancels only ids recorded by show(), then empties both id stores. If the list changes during
     * the loop, for example because show() runs at the same time, the exception is logged and the
     * rest of the ids are neither cancelled nor cleared.
     */
    fun cancelAllNotifications() {
        try {
            getNotificationIds().forEach { id ->
                notificationManager.cancel(id)
            }
            getNotificationIds().clear()
            getNotificationIdMap().clear()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        } catch (ex: ConcurrentModificationException) {
            ex.printStackTrace()
        }
    }

    /**
     * Started in init. playSound posts its work here, so the blocking prepare() holds up this
     * thread rather than the caller.
     */
    private val audioThread = HandlerThread("wsc_audio")
    private val audioHandler: Handler
    @DrawableRes
    private val smallIcon: Int
    @DrawableRes
    private val largeIcon: Int
    private val notificationManager: NotificationManager
    private var notificationIdMap: LongSparseArray<Int>? = null
    /**
     * Created lazily by getNotificationIds. show() appends each new id so it can be cancelled
     * later.
     */
    private var notificationIds: ArrayList<Int>? = null
    private var vibrating = false
    /**
     * Created on the first playSound and set back to null after a completion or any error, so the
     * next sound gets a new player.
     */
    var mediaPlayer: MediaPlayer? = null

    init {
        smallIcon = getSmallIconRes()
        largeIcon = R.drawable.ic_launcher
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The thread must be started before its looper is read, because a HandlerThread that has
        // not started returns a null looper.
        audioThread.start()
        audioHandler = Handler(audioThread.looper)
    }

    inner class Builder {

        private var content = ""
        private var title = ""
        private var ticker = ""
        private var showBadge = false
        private var soundFile = "default.mp3"
        private var trackExtras: Bundle? = null
        /**
         * Used when setChannel is never called; its sound is the system default notification
         * sound.
         */
        private var channel: WSCNotificationChannel = DefaultChannel()

        fun getChannel(): WSCNotificationChannel {
            return channel
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun setChannel(channel: WSCNotificationChannel): Builder {
            this.channel = channel
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setSoundFile(soundFile: String): Builder {
            this.soundFile = soundFile
            return this
        }

        fun setTicker2(ticker: String): Builder {
            this.ticker = ticker
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setShowBadge(showBadge: Boolean): Builder {
            this.showBadge = showBadge
            return this
        }

        fun setTrackExtras(trackExtras: Bundle?): Builder {
            this.trackExtras = trackExtras
            return this
        }

        /**
         * 显示推送
         * @param intent 点击推送时打开的 Intent
         */
        fun show(intent: Intent) {
            // The id is recorded before posting so that cancelAllNotifications can reach it.
            val notificationId = generateNotificationId()
            getNotificationIds().add(notificationId)
            // Tracking extras ride on the click intent as a Bundle under "track_extra".
            trackExtras?.apply {
                intent.putExtra("track_extra", this)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification(ticker, title, content, intent,
                        notificationId, showBadge, channel)
            } else {
                showNotification(ticker, title, content, intent, notificationId, showBadge, channel)
            }

        }
    }

    /**
     * 显示推送
     * @param title 标题栏
     * @param content 正文
     * @param notificationIntent Notification PendingIntent
     * @param notificationId ID
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showNotification(ticker: String, title: String, content: String,
                                 notificationIntent: Intent, notificationId: Int,
                                 showBadge: Boolean, channel: WSCNotificationChannel) {
        // On O and later the channel carries the sound, so nothing is played here. Earlier
        // versions have no channels, so the channel's sound uri is played directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(channel)
        } else {
            playSound(channel.channelSoundUri)
        }
        // The notification id is used as request code so each notification keeps its own
        // PendingIntent and extras; the flags are distinct bits, so adding them equals or-ing
        // them.
        val pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_ONE_SHOT)
        val notificationBuilder = NotificationCompat
                .Builder(context, channel.channelId)
        notificationBuilder
                .setSmallIcon(smallIcon)
                .setColor(ContextCompat.getColor(context, android.R.color.white))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setGroup("" + System.currentTimeMillis())
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false)
        /* 如果设置里面设置成震动，就震动 */
        if (NotificationPrefs.isVibrateAlertEnabled(context)) {
            // Takes effect only before O; on later versions the channel's vibration settings apply
            // instead.
            notificationBuilder.setVibrate(longArrayOf(0, 300, 200, 300))
        }
        val notification = notificationBuilder.build()
        if (showBadge) {
            ShortcutBadger.getInstance().applyNotification(context, notification)
        }
        // Posting with an id that is already showing replaces that notification instead of adding
        // a new one.
        notificationManager.notify(notificationId, notification)
    }

    fun generateNotificationId(): Int {
        // Milliseconds since boot, truncated to Int. Two notifications built in the same
        // millisecond share an id, so the second replaces the first.
        return SystemClock.elapsedRealtime().toInt()
    }

    /**
     * Playback runs on the audio thread, so calls are handled one at a time in order. A new sound
     * cuts off one that is still playing.
     */
    fun playSound(uri: Uri) {
        audioHandler.post {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.run {
                try {
                    // A playing player is reset to the idle state, which is needed before a new
                    // data source can be set.
                    if (isPlaying) {
                        reset()
                    }
                    setDataSource(getContext(), uri)
                    prepare()
                    start()
                    // When playback ends the player is released and dropped, so the next call
                    // builds a fresh one.
                    setOnCompletionListener {
                        release()
                        mediaPlayer = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    release()
                    mediaPlayer = null
                }
            }
        }
    }

    fun getSmallIconRes() = R.drawable.ic_launcher

    fun updateBadge() {
        ShortcutBadger.getInstance().applyBadge(context)
    }

    /**
     * Builds a high-importance channel that always vibrates with the fixed pattern, whatever the
     * user's vibrate preference. Creating a channel whose id already exists can update only its
     * name and description; the sound and vibration keep their first values.
     */
    fun createChannel(wscNotificationChannel: WSCNotificationChannel) {
        val channel = NotificationChannel(wscNotificationChannel.channelId,
                wscNotificationChannel.channelName,
                NotificationManager.IMPORTANCE_HIGH)
        channel.description = wscNotificationChannel.channelDescibtion
        channel.enableVibration(true)
        channel.importance = NotificationManager.IMPORTANCE_HIGH
        channel.vibrationPattern = longArrayOf(0, 300, 200, 300)
        // Without a sound uri, the channel keeps the system default sound.
        wscNotificationChannel.channelSoundUri?.let {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            channel.setSound(wscNotificationChannel.channelSoundUri, audioAttributes)
        }
        notificationManager.createNotificationChannel(channel)

    }

    /**
     * Created on first use and cleared together with the id list.
     */
    fun getNotificationIdMap(): LongSparseArray<Int> {
        if (notificationIdMap == null) {
            notificationIdMap = LongSparseArray()
        }
        return notificationIdMap!!
    }

    fun getContext(): Context {
        return context
    }

    fun getNotificationIds(): ArrayList<Int> {
        if (notificationIds == null) {
            notificationIds = ArrayList()
        }
        return notificationIds!!
    }

    fun clearNotificationIds() {
        getNotificationIds().clear()
        getNotificationIdMap().clear()
    }

    /**
     * Registers the default channel and the three voice channels on O and later; on earlier
     * versions it does nothing. It uses the context passed in, not the one the instance holds.
     */
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(DefaultChannel())
            createChannel(TradeHumanVoiceChannel(context))
            createChannel(CashierHumanVoiceChannel(context))
            createChannel(BatchTradeHumanVoiceChannel(context))
        }
    }
}
