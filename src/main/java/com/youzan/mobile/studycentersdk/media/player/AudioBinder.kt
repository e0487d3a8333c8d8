package com.youzan.mobile.studycentersdk.media.player

import android.os.Binder
import com.youzan.mobile.studycentersdk.media.AudioPlayerService

/**
 * What a screen bound to the audio service gets: the running service itself.
 */
class AudioBinder(private val service: AudioPlayerService) : Binder() {

    fun getService(): AudioPlayerService = service
}
