/*
 * Lets Weex pages play the system alert or the trade voice through SoundUtil, using the shared
 * Factory context. Both calls first check the ringer mode and stay silent unless it is normal.
 */
package com.youzan.mobile.notice.backend.weexmodule

import android.content.Context
import android.media.AudioManager
import android.support.annotation.Keep

import com.taobao.weex.annotation.JSMethod
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.util.SoundUtil
import com.youzan.weex.extend.module.ZWXModule

@Keep
class SoundUtilModule : ZWXModule() {
    private val TAG = SoundUtilModule::class.java.simpleName

    @Keep
    @JSMethod(uiThread = true)
    fun playSystemAlert() {
        if (!isSilentMode()) {
            SoundUtil.playSystemAlert(Factory.getInstance().context)
        }
    }

    @Keep
    @JSMethod(uiThread = true)
    fun playHumanVoice() {
        if (!isSilentMode()) {
            SoundUtil.playTradeVoice(Factory.getInstance().context)
        }
    }

    /**
     * Any ringer mode other than RINGER_MODE_NORMAL counts as silent, so vibrate mode also
     * suppresses both sounds.
     */
    private fun isSilentMode(): Boolean {
        val distActivity = Factory.getInstance().context
        val am = distActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.ringerMode != AudioManager.RINGER_MODE_NORMAL
    }

}
