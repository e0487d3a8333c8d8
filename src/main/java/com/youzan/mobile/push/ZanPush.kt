/*
 * Registers the device with a push provider through a singleton: a platform adapter supplies a
 * default connection, a fallback connection and their timeouts, and the default is opened first.
 * On an error or timeout it switches to the fallback, and if that fails too it waits a heartbeat
 * interval and starts the whole attempt again. The token that comes back is turned into a key
 * string, stored in `token` and uploaded through PushRemoteService. The `registering` flag stops
 * registrations from overlapping; reboot requests made during one are queued in `pendingActions`,
 * and one of them runs when the attempt ends.
 */
package com.youzan.mobile.push

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.util.Log
import com.tencent.mmkv.MMKV
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.exception.PushInitException
import com.youzan.mobile.push.exception.TokenNullException
import com.youzan.mobile.push.ext.runInitialOnce
import com.youzan.mobile.push.remote.PushRemoteService
import com.youzan.mobile.push.util.NotificationUtil
import com.youzan.mobile.push.util.PushNetworkUtil
import io.reactivex.Observable
import io.reactivex.annotations.NonNull
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object ZanPush {

    var connection: PushConnection? = null
        private set
    var token: String? = null
        private set
    /**
     * Counts only retries made while the network is available, and is reset to 0 by each
     * registerWithPlatformAdapter call. With maxRetryCount 5 the check `retryCount >
     * maxRetryCount` first holds at 6, so six counted retries happen before PushInitException is
     * emitted. While the network is down, failed attempts are never counted.
     */
    private var retryCount = 0
    var messageProcessorDelegate: MessageProcessorDelegate? = null
        private set
    var platformAdapter: PushPlatformAdapter? = null
        private set
    private var maxRetryCount = 5

    /**
     * Set at the start of registerWithPlatformAdapter and cleared by its subscriber or by the
     * callback consumers. While it is set, triggerRebootPush queues work instead of running it.
     */
    private var registering = false
    private val pendingActions: MutableList<() -> Unit> = mutableListOf()

    /**
     * Runs only the head of the queue and removes it afterwards. A queued reboot starts a new
     * registration, so the next queued action waits until that registration finishes.
     */
    private fun runPendingActions() {
        if (pendingActions.isNotEmpty()) {
            pendingActions[0].invoke()
            pendingActions.removeAt(0)
        }
    }

    /**
     * Does nothing without a current activity. The existing connection is closed before
     * registerWithPlatformAdapter is called, and that call returns early if a registration is
     * already in progress.
     */
    fun reconnectWithAdapter() {
        val activity = PushApplifecycle.getInstance().currentActivity ?: return
        connection?.close(activity.application)
        val application = activity.application
        platformAdapter?.let {
            registerWithPlatformAdapter(application, it)
            HuaweiPushConnection.connectResolveActivity(activity)
        }
    }

    /**
     * Registers with the stored adapter wrapped in PlatformAdapterWrapper. registerInternal does
     * not store wrapper instances, so `platformAdapter` keeps the unwrapped adapter for later
     * reboots.
     */
    fun reconnectWithWrapper() {
        val activity = PushApplifecycle.getInstance().currentActivity ?: return
        connection?.close(activity.application)
        val application = activity.application
        platformAdapter?.let {
            registerWithPlatformAdapter(application, PlatformAdapterWrapper(it))
        }
    }

    fun triggerRebootPush() {
        if (registering) {
            pendingActions.add(this::rebootAction)
        } else {
            rebootAction()
        }
    }

    /**
     * Unlike the reconnect methods, this does not close the current connection before registering
     * again.
     */
    private fun rebootAction() {
        val activity = PushApplifecycle.getInstance().currentActivity ?: return
        val application = activity.application
        platformAdapter?.let {
            registerWithPlatformAdapter(application, it)
            HuaweiPushConnection.connectResolveActivity(activity)
        }
    }

    /**
     * Both timeouts are in seconds, and 0 means no limit. The first timeout bounds the default
     * connection alone. The second bounds the whole chain from subscription, so with timeout 10
     * and backupTimeout 20 the default gets 10 s and both stages together get 30 s. If either
     * value is 0, that outer limit is Long.MAX_VALUE.
     */
    private fun registerInternal(application: Application, platformAdapter: PushPlatformAdapter): Observable<PushToken> {
        val androidApplication = application.applicationContext
        NotificationUtil.logNotificationState(androidApplication)
        val records = platformAdapter
        val connection: PushConnection = records.getDefaultConnection(androidApplication)
        val backup: PushConnection = records.getFallbackConnection(androidApplication, connection)
        val timeout: Long = records.getConnectionInterval(androidApplication, connection)
        val backupTimeout: Long = records.getRetryInterval(androidApplication, backup)
        this.connection = connection
        // Wrapper instances are deliberately not stored, so a later reboot uses the original
        // adapter.
        if (platformAdapter !is PlatformAdapterWrapper) this.platformAdapter = platformAdapter
        // MMKV has to be initialized before the defaultMMKV() calls below, so this block runs
        // first.
        runInitialOnce("mmkv") {
            MMKV.initialize(application)
            PushApplifecycle.install(application)
        }
        // Stores the foreground notification settings under the GetuiPushService keys.
        // createForegroundConfiguration is called once for each value. The enable_notification
        // entry is read back after upload, defaulting to false.
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.title", records.createForegroundConfiguration(application).getTitle())
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.content", records.createForegroundConfiguration(application).getText())
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.icon", records.createForegroundConfiguration(application).getIcon())
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.enable_notification", records.createForegroundConfiguration(application).isOngoing())
        return connection.open(application, records.isForegroundRequired(androidApplication, connection))
                .timeout(if (timeout == 0L) Long.MAX_VALUE else (timeout), TimeUnit.SECONDS)
                .onErrorResumeNext(
                    Observable.fromCallable {
                        // Runs only after the default fails or times out. It closes the default
                        // and points `connection` at the backup before the backup is opened.
                        ZanPushLogger.log("connection: $connection error occurs or timeout, switch to $backup")
                        connection.close(androidApplication)
                        this.connection = backup
                    }
                            .flatMap {
                                backup.open(application, records.isForegroundRequired(androidApplication, backup))
                            }
                )
                .timeout(if (backupTimeout == 0L || timeout == 0L) Long.MAX_VALUE else (timeout + backupTimeout), TimeUnit.SECONDS)
                .onErrorResumeNext(
                    Observable.fromCallable {
                        // Reached when the backup fails or the combined time limit passes.
                        ZanPushLogger.log("backupconnection :$backup timeout")
                        backup.close(androidApplication)
                        this.connection = backup
                    }
                            .flatMap {
                                PushNetworkUtil.networkAvailable(application.applicationContext)
                            }
                            .doOnNext {
                                ZanPushLogger.log("network available: $it")
                            }
                            .flatMap { networkAvailable ->
                                if (networkAvailable && retryCount > maxRetryCount) {
                                    Observable.error<PushToken>(PushInitException())
                                } else {
                                    Observable.timer(records.getHeartbeatInterval(androidApplication), TimeUnit.SECONDS)
                                            .doOnSubscribe {
                                                // 在网络连接正常的情况下，重试整数次数后执行异常情况
                                                if (networkAvailable)
                                                    // The counter rises when the timer is subscribed,
                                                    // before the wait ends, so the next failure already
                                                    // sees the new count.
                                                    retryCount += 1
                                                ZanPushLogger.log("zanpush init error, retry")
                                            }
                                            .flatMap {
                                                // The retry calls registerInternal again, so the
                                                // connections and timeouts are read from the adapter
                                                // afresh.
                                                registerInternal(application, records)
                                            }
                                }
                            }
                )
    }

    @SuppressLint("CheckResult")
    fun registerWithPlatformAdapter(application: Application, platformAdapter: PushPlatformAdapter) {
        // A second call while a registration is running is dropped, not queued; only
        // triggerRebootPush queues work.
        if (registering) {
            ZanPushLogger.log("initing...try later")
            return
        }
        registering = true
        retryCount = 0
        ZanPushLogger.reset()
        registerInternal(application, platformAdapter)
                .map {
                    "${it.getPassway()}_${it.getDeviceToken()}${if (it.isByNotification()) "_notification" else ""}"
                }
                .flatMap {
                    // The field has to be set before uploadToken, which reads `token` rather than
                    // taking a parameter.
                    this.token = it
                    uploadToken(application.applicationContext)
                }
                .doOnNext {
                    // Logs only diagnostics: foreground notification flag, notification
                    // permission, and notification and music stream volumes with their maxima.
                    val isEnableNotification = MMKV.defaultMMKV().decodeBool("com.youzan.mobile.push.receiver.GetuiPushService.enable_notification", false)
                    val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                    val musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    ZanPushLogger.log("是否开启前台通知（常驻的消息条）: ".plus(if (isEnableNotification) "是" else "否"))
                    ZanPushLogger.log("是否打开通知权限: ".plus(if (NotificationUtil.areNotificationsEnabled2(application)) "是" else "否"))
                    ZanPushLogger.log("后台推送音量: $currentVolume, 范围为 0 - ${audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)}")
                    ZanPushLogger.log("前台推送音量: ${musicVolume}, 范围为 0 - ${audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                }
                .subscribe({
                    // Pending actions run only when a token is set. If a token stays null, queued
                    // reboots are not run at this point.
                    registering = false
                    ZanPushLogger.log("zanpush init success")
                    token?.let { currentToken ->
                        PushRemoteService.updatelog(application.applicationContext, currentToken)
                        runPendingActions()
                    }
                }, {
                    it.printStackTrace()
                    ZanPushLogger.log("error: ${it.message}")
                    Log.i("ZanPush", "Zanpush init error, log is \n${ZanPushLogger.dump()}")
                    // On failure the flag is still cleared, so a later registration can start.
                    registering = false
                    token?.let { currentToken ->
                        PushRemoteService.updatelog(application.applicationContext, currentToken)
                        runPendingActions()
                    }
                })
    }

    fun setMessageProcessor(messageProcessor: BusinessMessageProcessor) {
        messageProcessorDelegate = MessageProcessorDelegate(messageProcessor)
    }

    /**
     * Emits TokenNullException when the token is null or empty; otherwise it sends the log update
     * and returns the upload result.
     */
    fun uploadToken(context: Context): Observable<Boolean> {
        if (TextUtils.isEmpty(token)) {
            return Observable.error<Boolean>(TokenNullException())
        }
        PushRemoteService.updatelog(context, token!!)
        return PushRemoteService.uploadtoken(context, token!!)
    }

    fun connectHuaweiResolveActivity(activity: Activity) {
        if (connection is HuaweiPushConnection) {
            HuaweiPushConnection.connectResolveActivity(activity)
        }
    }

    fun unbindToken(context: Context): Observable<Boolean> {
        // Maps the delete response to whether it was successful.
        return PushRemoteService.deleteToken(context).map { it.isSuccessful }
    }

    @JvmStatic
    fun resumeGetuiConnection(@NonNull activity: Activity) {
        // Compares against the GetuiPushConnection object, so only that connection is resumed.
        if (connection == GetuiPushConnection) {
            ZanPushLogger.log("GetuiPushConnection resume")
            GetuiPushConnection.resumeConnection(activity)
        }
    }

    /**
     * `application` must be assigned before accept is called, or the lateinit access throws.
     * Unlike the subscriber in registerWithPlatformAdapter, this runs pending actions even when
     * the token is null and then sends "" to updatelog.
     */
    class CallbackTokenConsumer : Consumer<PushToken> {
        lateinit var application: Application

        override fun accept(it: PushToken) {
            registering = false
            token = it.buildKey()
            PushRemoteService.updatelog(application.applicationContext, token ?: "")
            runPendingActions()
        }
    }

    /**
     * Mirrors the error path of registerWithPlatformAdapter but always runs one pending action. It
     * sends "" when no token exists.
     */
    class CallbackErrorConsumer : Consumer<Throwable> {
        lateinit var application: Application

        override fun accept(it: Throwable) {
            registering = false
            it.printStackTrace()
            ZanPushLogger.log("error: ${it.message}")
            Log.i("ZanPush", "Zanpush init error, log is \n${ZanPushLogger.dump()}")
            PushRemoteService.updatelog(application.applicationContext, token ?: "")
            runPendingActions()
        }
    }
}
