/*
 * Plays audio from a background service and reports playback to the rest of the app through
 * broadcasts. A start command with ACTION_PLAY and an EXTRA_URL extra fetches the shared
 * AudioPlayerManager, installs a callback and starts playback; the callbacks that report changes
 * write state, URL or progress into one reused intent and send it. The callback keeps the duration
 * and the last sent progress in fields, so progress broadcasts go out only when the value changes.
 * Bound clients receive an AudioBinder wrapping this service, and the wifi lock taken on the first
 * start is held until onDestroy.
 */
package com.youzan.mobile.studycentersdk.media

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import android.util.Log

import com.youzan.mobile.studycentersdk.media.player.AudioBinder
import com.youzan.mobile.studycentersdk.media.player.AudioPlayerManager
import com.youzan.mobile.studycentersdk.media.player.PlayerCallback

class AudioPlayerService : Service() {
    /**
     * One intent is reused for every broadcast, so extras persist between sends: a progress-only
     * update still carries the URL put there by an earlier callback. Its action string equals
     * BROADCAST_ACTION, which receivers can filter on.
     */
    private val broadcastIntent = Intent("com.dornevik.kdt.business.study.media.RECEIVER")

    private var player: AudioPlayerManager? = null

    /**
     * Set from the argument of onPlayStateChanged; while it is 0, onPlayerEvent only ever reports
     * progress 0.
     */
    private var duration = 0

    /**
     * Last progress value broadcast; the pause, resume, complete and message callbacks reset it to
     * 0 so the next onPlayerEvent sends a fresh value.
     */
    private var progress = 0

    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * Empty string when no play command has arrived yet or the player returns a null URL.
     */
    val url: String
        get() = if (player == null) "" else player!!.getPlayUrl() as String? ?: ""

    val audioDuration: Int
        get() = this.duration

    override fun onBind(intent: Intent): IBinder? {
        // Each bind gets a new AudioBinder holding this service.
        return AudioBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        // Releasing only when held avoids the runtime exception a reference-counted WifiLock
        // throws when released more times than acquired.
        wifiLock?.let { if (it.isHeld) it.release() }
        wifiLock = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A wifi lock is acquired on the first start command and released when the service is destroyed.
        if (wifiLock == null) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "audioPlay")
            wifiLock!!.acquire()
        }
        // Any other action, or a null intent, only takes the wifi lock and falls through to the
        // default return.
        if (AudioPlayerService.ACTION_PLAY == intent?.action) {
            val url = intent!!.getStringExtra(AudioPlayerService.EXTRA_URL)
            // The manager is fetched on every play command and a new callback object is installed
            // each time, before play is called.
            player = AudioPlayerManager.getInstance(applicationContext)
            player!!.setAutoPlay(true).setPlayerCallback(object : PlayerCallback {
                override fun onPlayerPrepared(obj: Any?, manager: AudioPlayerManager) {
                    // A newly prepared track starts its progress extra at 0, although the progress
                    // field itself is left unchanged here.
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, 0)
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerStart(obj: Any?, manager: AudioPlayerManager) {
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerPause(obj: Any?, manager: AudioPlayerManager) {
                    progress = 0
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerResume(obj: Any?, manager: AudioPlayerManager) {
                    progress = 0
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerStop(obj: Any?, manager: AudioPlayerManager) {
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerComplete(obj: Any?, manager: AudioPlayerManager) {
                    progress = 0
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                override fun onPlayerRelease(obj: Any?, manager: AudioPlayerManager) {
                }

                override fun onPlayerError(code: Int, manager: AudioPlayerManager) {
                }

                override fun onPlayerMessage(s: String?, obj: Any?, manager: AudioPlayerManager) {
                    progress = 0
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                    broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_URL, manager.getPlayUrl() as String)
                    sendBroadcast(broadcastIntent)
                }

                // The int received here is stored as the duration that onPlayerEvent checks
                // positions against.
                override fun onPlayStateChanged(i: Int) {
                    duration = i
                }

                override fun onPlayerEvent(position: Int, obj: Any?, manager: AudioPlayerManager) {
                    val currentProgress = progress
                    // With no known duration, a single 0 is sent and repeats are suppressed until
                    // the progress field changes again.
                    if (duration == 0) {
                        if (currentProgress != 0) {
                            broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, 0)
                            broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                            sendBroadcast(broadcastIntent)
                            progress = 0
                        }
                        return
                    }
                    // A position beyond the duration is pinned at 100 and sent only once.
                    if (position > duration) {
                        if (currentProgress != 100) {
                            broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, 100)
                            broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                            sendBroadcast(broadcastIntent)
                            progress = 100
                        }
                        return
                    }

                    // Integer division: positions 12000 through 12999 all give 12, so at most one
                    // broadcast goes out per thousand position units.
                    val newProgress = position / 1000
                    Log.d("palying progress", newProgress.toString() + "")
                    // For example, with progress 12 and position 13200, newProgress is 13, so
                    // progress and state are sent and 13 is stored.
                    if (newProgress != currentProgress) {
                        broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, newProgress)
                        broadcastIntent.putExtra(AudioPlayerService.EXTRA_PLAYING_STATE, manager.getPlayState())
                        sendBroadcast(broadcastIntent)
                        progress = newProgress
                    }
                }
            }).setPlayMode(1)

            player!!.play(applicationContext, url)
        }
        // The result is Service's default return value, whatever the action was.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val ACTION_PLAY = "com.dornevik.kdt.business.study.media.action.PLAY"

        const val BROADCAST_ACTION = "com.dornevik.kdt.business.study.media.RECEIVER"
        const val EXTRA_PLAYING_PROGRESS = "progress"
        const val EXTRA_PLAYING_STATE = "state"
        const val EXTRA_PLAYING_URL = "url"
        const val EXTRA_URL = "audio_url"
    }
}
