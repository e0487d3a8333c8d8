/*
 * Declares the listener an audio player reports to: state-code changes, errors, free-form events,
 * keyed messages, and the prepare, start, pause, resume, stop, complete and release steps.
 */
package com.youzan.mobile.studycentersdk.media.player

interface PlayerCallback {

    fun onPlayStateChanged(state: Int)

    /**
     * Every callback except onPlayStateChanged also receives the AudioPlayerManager that raised
     * it.
     */
    fun onPlayerError(code: Int, playerManager: AudioPlayerManager)

    fun onPlayerEvent(missCode: Int, loginToken: Any?, playerManager: AudioPlayerManager)

    fun onPlayerPrepared(call: Any?, playerManager: AudioPlayerManager)

    fun onPlayerMessage(key: String?, data: Any?, playerManager: AudioPlayerManager)

    fun onPlayerStart(mp: Any?, playerManager: AudioPlayerManager)

    fun onPlayerPause(mp: Any?, playerManager: AudioPlayerManager)

    fun onPlayerResume(mp: Any?, playerManager: AudioPlayerManager)

    fun onPlayerStop(mp: Any?, playerManager: AudioPlayerManager)

    fun onPlayerComplete(mp: Any?, playerManager: AudioPlayerManager)

    fun onPlayerRelease(mp: Any?, playerManager: AudioPlayerManager)
}
