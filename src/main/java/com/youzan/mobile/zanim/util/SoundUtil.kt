/*
 * Plays order voice clips, the default notification sound and a vibration pattern. Playback
 * requests are posted to one background "audio" thread, so the shared MediaPlayer is created,
 * reused and released only there, one request at a time. playVoice maps a clip file name to a
 * player and applies the voice switches first.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.text.TextUtils

object SoundUtil {
    private var vibrating: Boolean = false

    private var batchVoiceEnabled: Boolean = true

    //是否开启了订单语音功能
    private var voiceEnabled: Boolean = true

    /**
     * Started once in init and never stopped, so every posted playback task runs in order on this
     * single looper.
     */
    private val handlerThread: HandlerThread
    private val handler: Handler

    /**
     * Null between clips: it is recreated on demand and cleared after completion or failure.
     */
    private var mediaPlayer: MediaPlayer? = null

    init {
        handlerThread = HandlerThread("audio")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    fun playCashierVoice(context: Context) {
        playSound(context, SoundConstants.getCashierSoundUri(context))
    }

    fun playDispatchVoice(context: Context) {
        playSound(context, SoundConstants.getDispatchSoundUri(context))
    }

    fun playSystemAlert(context: Context) {
        // voiceEnabled is checked inside the posted task, so its value is read when the task runs
        // rather than when it is queued.
        handler.post {
            if (!voiceEnabled) {
                return@post
            }

            val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    ?: return@post

            val r = RingtoneManager.getRingtone(context, defaultUri)
            r.play()
        }
    }

    fun playTradeVoice(context: Context) {
        playSound(context, SoundConstants.getTradeSoundUri(context))
    }

    private fun playSound(context: Context, uri: String) {
        handler.post {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.apply {
                try {
                    // Resetting returns a busy player to the idle state so a new data source can
                    // be set, which cuts off the current clip.
                    if (isPlaying) {
                        reset()
                    }
                    setDataSource(context, Uri.parse(uri))
                    // prepare blocks, but only the audio thread waits on it.
                    prepare()
                    start()
                    // Releasing on completion means the next request builds a fresh player.
                    setOnCompletionListener {
                        release()
                        mediaPlayer = null
                    }
                } catch (e: Exception) {
                    // On any failure the player is dropped so a later call starts from a new
                    // instance.
                    e.printStackTrace()
                    release()
                    mediaPlayer = null
                }
            }
        }
    }

    fun playVoice(context: Context, soundName: String) {
        // The batch clip skips the voiceEnabled check, while every other name needs it; with
        // voiceEnabled false, "trade_human_voice.mp3" returns here and
        // "batch_trade_human_voice.mp3" goes on to its own switch.
        if (!(TextUtils.equals(soundName, "batch_trade_human_voice.mp3") || voiceEnabled)) {
            return
        }
        when (soundName) {
            "cashier_human_voice.mp3" -> playCashierVoice(context)
            "trade_human_voice.mp3" -> playTradeVoice(context)
            "batch_trade_human_voice.mp3" -> playBatchTradeVoice(context)
            "dispatch_human_voice.mp3" -> playDispatchVoice(context)
            else -> playSystemAlert(context)
        }
    }

    fun playBatchTradeVoice(context: Context) {
        if (!batchVoiceEnabled) {
            return
        }

        playSound(context, SoundConstants.getBatchTradeSoundUri(context))
    }

    @Suppress("DEPRECATION")
    fun vibrate3(context: Context) {
        if (vibrating) return

        vibrating = true
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Timings in milliseconds: start at once, vibrate 300, pause 200, vibrate 300; the -1
        // passed below means the pattern does not repeat.
        val pattern = longArrayOf(0, 300, 200, 300)

        vibrator.vibrate(pattern, -1)

        vibrating = false
    }
}
