/*
 * Handles a forum notice push by opening a study web view whose address is built from fields of
 * the push. process reads url, id, title and contentImg from the params JSON. It percent-encodes
 * each one that is present and hands it to UrlUtils.appendOrUpdateParam in that fixed order,
 * starting from BASE_URL. The finished string becomes the intent URI. messageType then selects a
 * notification, vibration only, a direct launch, or nothing for any other value.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import org.json.JSONObject

class HeadlinePushProcessor : PushMessageProcessor() {

    /**
     * These constants name both the fields read from params and the query names written. KEY_IMG
     * is used only as an output name, and KEY_CONTENT_IMG only as an input.
     */
    companion object {
        private const val BASE_URL = "youzan://study/webview"
        private const val KEY_URL = "url"
        private const val KEY_ID = "id"
        private const val KEY_TITLE = "title"
        private const val KEY_IMG = "img"
        private const val KEY_CONTENT_IMG = "contentImg"
    }

    override fun getProcessorName(): String = "cms.bbs.notice"

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType
        // params must be JSON object text; otherwise the JSONObject constructor throws and nothing
        // is shown.
        val jsonObject = JSONObject(params)
        // If none of the four keys are present, result stays BASE_URL and the intent opens it with
        // no added parameters.
        var result = BASE_URL
        if (jsonObject.has(KEY_URL)) {
            // Each value is run through Uri.encode before it is added. For example, a url of "a
            // b&c" is handed on as "a%20b%26c", so its own spaces and ampersands stay inside the
            // one parameter.
            result = UrlUtils.appendOrUpdateParam(result, KEY_URL, Uri.encode(jsonObject.getString(KEY_URL)))
        }
        if (jsonObject.has(KEY_ID)) {
            // Id and title are encoded, like url and img.
            result = UrlUtils.appendOrUpdateParam(result, KEY_ID, Uri.encode(jsonObject.getString(KEY_ID)))
        }
        if (jsonObject.has(KEY_TITLE)) {
            result = UrlUtils.appendOrUpdateParam(result, KEY_TITLE, Uri.encode(jsonObject.getString(KEY_TITLE)))
        }
        // A plain "img" key in params is never looked at; only contentImg can fill the img
        // parameter.
        if (jsonObject.has(KEY_CONTENT_IMG)) {
            // The value is read from "contentImg" and passed on as the "img" parameter.
            result = UrlUtils.appendOrUpdateParam(result, KEY_IMG, Uri.encode(jsonObject.getString(KEY_CONTENT_IMG)))
        }
        // Uri.parse does no validation, so whatever string the appends produced is used as the
        // target as it stands.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result))
        intent.putExtra("KEY_TPYE", getProcessorName())
        intent.putExtra("KEY_MSG", content)
        // NEW_TASK set here is what lets the secondary branch call startActivity on the push
        // context without adding flags.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (messageType == PushMessageProcessor.noneCode) {
            NotificationUtil.getInstance(context)
                    .Builder()
                    .setContent(content)
                    .setTicker2(content)
                    .setTitle(context.getString(R.string.app_name))
                    .setShowBadge(false)
                    .setSoundFile(soundType)
                    .setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                    .show(intent)
        } else if (messageType == PushMessageProcessor.primaryCode) {
            NotificationUtil.getInstance(context).vibrate2()
        } else if (messageType == PushMessageProcessor.secondaryCode) {
            // Tracking extras are attached only on the direct launch. The notification path passes
            // the same bundle through setTrackExtras instead.
            TrackUtils.putTrackExtras(intent, "track_extra", NotificationTrackUtils.getNotifyBundle(params))
            context.startActivity(intent)
        }
    }

}
