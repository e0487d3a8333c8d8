/*
 * Keeps one MediaPlayer at a time behind a process-wide singleton and turns its listener events
 * into PlayerCallback calls. play releases the previous player, then builds and prepares a new one
 * asynchronously. Once it is prepared, auto play starts it, and a main-thread ticker then reports
 * the position every second while playState stays playing. playState is the state that start and
 * the ticker both check.
 */
package com.youzan.mobile.studycentersdk.media.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * The one audio player of the study centre (lessons played in the background): plays a url with
 * the platform MediaPlayer and reports to its PlayerCallback: prepared (with the length through
 * onPlayStateChanged), started, the position every second through onPlayerEvent, completion and
 * errors.
 */
class AudioPlayerManager private constructor(context: Context) {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 4
        const val STATE_PAUSED = 5
        const val STATE_COMPLETED = 7
        const val STATE_ERROR = -1

        /** Play the url once. */
        const val PLAY_MODE_ONCE = 1
        /** Play the url over and over. */
        const val PLAY_MODE_LOOP = 2

        private const val PROGRESS_INTERVAL_MS = 1000L

        @Volatile
        private var instance: AudioPlayerManager? = null

        @JvmStatic
        fun getInstance(context: Context): AudioPlayerManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from both building one. Only
            // the application context is kept, so the singleton holds no activity.
            return instance ?: synchronized(this) {
                instance ?: AudioPlayerManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var callback: PlayerCallback? = null
    private var autoPlay = false
    private var playMode = PLAY_MODE_ONCE
    private var playUrl: String? = null
    private var playState = STATE_IDLE

    /**
     * Reports the position and posts itself again one second later only while the state is
     * playing. Once the state changes or the player is gone, it stops on its own.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (playState == STATE_PLAYING) {
                callback?.onPlayerEvent(player.currentPosition, player, this@AudioPlayerManager)
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    }

    fun setAutoPlay(autoPlay: Boolean): AudioPlayerManager {
        this.autoPlay = autoPlay
        return this
    }

    fun setPlayerCallback(callback: PlayerCallback?): AudioPlayerManager {
        this.callback = callback
        return this
    }

    /**
     * Applies looping to the current player at once; a later play copies the mode onto its new
     * player too.
     */
    fun setPlayMode(mode: Int): AudioPlayerManager {
        playMode = mode
        mediaPlayer?.isLooping = mode == PLAY_MODE_LOOP
        return this
    }

    fun getPlayState(): Int = playState

    fun getPlayUrl(): Any? = playUrl

    /** Starts loading the url (from the start); it plays once loaded when auto play is on. */
    fun play(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // Releasing first keeps at most one MediaPlayer alive. The callback gets onPlayerRelease
        // for the old player before the new one is built.
        release()
        playUrl = url
        val player = MediaPlayer()
        mediaPlayer = player
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.isLooping = playMode == PLAY_MODE_LOOP
        // With auto play off, the player waits in STATE_PREPARED; in this class only this listener
        // calls start.
        player.setOnPreparedListener { mp ->
            setState(STATE_PREPARED)
            callback?.onPlayerPrepared(mp, this)
            callback?.onPlayStateChanged(mp.duration)
            if (autoPlay) {
                start()
            }
        }
        player.setOnCompletionListener { mp ->
            handler.removeCallbacks(progressTicker)
            setState(STATE_COMPLETED)
            callback?.onPlayerComplete(mp, this)
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener { _, what, _ ->
            handler.removeCallbacks(progressTicker)
            setState(STATE_ERROR)
            callback?.onPlayerError(what, this)
            true
        }
        try {
            // setDataSource can throw for a bad url or source. The catch reports an error whose
            // code is STATE_ERROR (-1) and leaves the failed player in place until the next play
            // releases it.
            player.setDataSource(context.applicationContext ?: appContext, Uri.parse(url))
            setState(STATE_PREPARING)
            player.prepareAsync()
        } catch (e: Exception) {
            setState(STATE_ERROR)
            callback?.onPlayerMessage(e.message, url, this)
            callback?.onPlayerError(STATE_ERROR, this)
        }
    }

    /** Moves the loaded audio to the position, in milliseconds. */
    fun seekTo(positionMs: Int) {
        mediaPlayer?.seekTo(positionMs)
    }

    private fun start() {
        val player = mediaPlayer ?: return
        // Only a prepared, paused or completed player starts; from completed, MediaPlayer plays
        // again from the beginning. A start from paused is reported as a resume, the others as a
        // start.
        if (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_COMPLETED) {
            val resuming = playState == STATE_PAUSED
            player.start()
            setState(STATE_PLAYING)
            if (resuming) callback?.onPlayerResume(player, this) else callback?.onPlayerStart(player, this)
            handler.removeCallbacks(progressTicker)
            handler.post(progressTicker)
        }
    }

    private fun release() {
        val player = mediaPlayer ?: return
        // The ticker is stopped before release so it never reads a released player. The callback
        // then receives the already released instance.
        handler.removeCallbacks(progressTicker)
        player.release()
        mediaPlayer = null
        setState(STATE_IDLE)
        callback?.onPlayerRelease(player, this)
    }

    private fun setState(state: Int) {
        playState = state
    }
}
