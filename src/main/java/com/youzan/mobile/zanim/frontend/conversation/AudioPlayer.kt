/*
 * Holds at most one MediaPlayer, with the URL and listener that belong to it. release() clears all
 * three together, and every callback first checks that its player is still the current one, so
 * events from a replaced player are dropped. State numbers go only to the listener passed to the
 * play call that made the player.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log

/**
 * Plays the voice messages of the chat, one at a time. Playing the message that is playing stops
 * it; playing another one stops the current one first. Each listener hears the states of its own
 * playback: 1 preparing, 3 playing, 4 finished, 5 failed, 0 stopped.
 */
class AudioPlayer(context: Context) {

    interface OnStateChangedListener {
        fun onStateChanged(newState: Int)
    }

    private val appContext: Context = context.applicationContext

    private var player: MediaPlayer? = null
    private var currentUrl: String? = null
    private var currentListener: OnStateChangedListener? = null

    fun play(url: String?, listener: OnStateChangedListener?) {
        // This is read before stop(), because stop() clears currentUrl; a second tap on the same
        // message therefore only stops it.
        val playingSame = url != null && url == currentUrl && player != null
        stop()
        // A null or empty URL just stops whatever was playing.
        if (playingSame || url.isNullOrEmpty()) {
            return
        }
        currentUrl = url
        currentListener = listener
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            @Suppress("DEPRECATION")
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setDataSource(appContext, android.net.Uri.parse(url))
            mediaPlayer.setOnPreparedListener {
                // A player replaced by a later play() may still finish preparing; this check keeps
                // it from starting.
                if (player === it) {
                    it.start()
                    listener?.onStateChanged(STATE_PLAYING)
                }
            }
            mediaPlayer.setOnCompletionListener {
                if (player === it) {
                    release()
                    listener?.onStateChanged(STATE_COMPLETED)
                }
            }
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                Log.w("ZanIM", "voice playback failed: $what/$extra")
                if (player === mp) {
                    release()
                    listener?.onStateChanged(STATE_ERROR)
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                true
            }
            // Preparing is reported before the asynchronous prepare, so PLAYING always follows it.
            listener?.onStateChanged(STATE_PREPARING)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.w("ZanIM", "voice playback failed", e)
            // This clears the fields, so a later tap on the same URL starts fresh instead of
            // counting as a stop.
            release()
            listener?.onStateChanged(STATE_ERROR)
        }
    }

    /**
     * Stops the playing message, if any, and tells its listener.
     */
    fun stop() {
        // The listener is captured here because release() sets currentListener to null.
        val listener = currentListener
        val hadPlayer = player != null
        release()
        if (hadPlayer) {
            listener?.onStateChanged(STATE_STOPPED)
        }
    }

    private fun release() {
        val mediaPlayer = player
        player = null
        currentUrl = null
        currentListener = null
        try {
            // stop() throws IllegalStateException on a player that was never prepared; ignoring it
            // lets release() still run.
            mediaPlayer?.stop()
        } catch (ignored: IllegalStateException) {
        }
        mediaPlayer?.release()
    }

    companion object {
        const val STATE_STOPPED = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 3
        const val STATE_COMPLETED = 4
        const val STATE_ERROR = 5
    }
}
