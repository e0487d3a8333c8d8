package com.youzan.mobile.studycentersdk.ui.web.call

import android.content.Intent
import android.support.annotation.Keep

import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.studycentersdk.media.AudioPlayerService
import com.youzan.mobile.studycentersdk.utils.StudyUtils

/**
 * The page hands its audio over to the app: the background player (AudioPlayerService) plays the
 * given url, so listening goes on after the page is left.
 */
@Keep
class JsSyncAudioPlaybackCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "syncAudioPlayback"
        const val JSONKEY_URL = "url"
    }

    /**
     * Returns true when the page gave a url and a context to start the player from.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        StudyUtils.logMessage("syncAudioPlayback onJsAction")
        val payload = jsMethodData?.getPayload() as? JsMethod ?: return false
        val context = webView.context ?: return false
        val url = payload.params[JSONKEY_URL]?.asString()
        if (url.isNullOrEmpty()) {
            return false
        }
        val intent = Intent(context, AudioPlayerService::class.java)
        intent.action = AudioPlayerService.ACTION_PLAY
        intent.putExtra(AudioPlayerService.EXTRA_URL, url)
        context.startService(intent)
        return true
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
