/*
 * Exposes navigation actions to Weex pages of the notice center, each called from JS on the UI
 * thread. Most actions first check ModuleNoticeCenter.isDebugMode(). When it is true, they post a
 * Bundle tagged with an event key to ModuleNoticeCenter.getNoticeData(). Otherwise they start an
 * activity or send a local broadcast. Targets are started either from the shared Factory context
 * with FLAG_ACTIVITY_NEW_TASK or from the hosting Weex instance's context. open picks its target
 * from the options it is given. navigateBack and close finish the hosting screen.
 */
package com.youzan.mobile.notice.backend.weexmodule

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.notice.backend.NoticeCenterConstants
import com.youzan.mobile.notice.frontend.setting.NotificationOrderMessageSettingActivity
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsActivity
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsFragment
import com.youzan.mobile.notice.frontend.weex.IMWeexFragment
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerSettingActivity
import com.youzan.weex.extend.module.ZWXModule

@Keep
class NoticeNavigatorModule : ZWXModule() {
    private val TAG = NoticeNavigatorModule::class.java.simpleName

    /**
     * 点击通知设置按钮的回调
     */
    @JSMethod(uiThread = true)
    @Keep
    fun goToSecondClassNotificationSetting(noticeType: Int, id: Long, isVoiceAlert: Int, sound: String, isOpen: Int) {
        // In debug mode every action becomes a Bundle posted to ModuleNoticeCenter.getNoticeData()
        // instead of starting a screen, so an observer handles it; keys must match what that
        // observer reads.
        if (ModuleNoticeCenter.isDebugMode()) {
            val notificationBundle = Bundle()
            notificationBundle.putString(NoticeCenterConstants.eventKey, NoticeCenterConstants.jumpToSecondAction)
            notificationBundle.putInt(NotificationSettingsFragment.noticeTypeKey, noticeType)
            notificationBundle.putLong(NotificationSettingsFragment.idKey, id)
            notificationBundle.putInt(NotificationSettingsFragment.voiceAlertKey, isVoiceAlert)
            notificationBundle.putInt(NotificationSettingsFragment.openKey, isOpen)
            notificationBundle.putString(NotificationSettingsFragment.soundKey, sound)
            ModuleNoticeCenter.getNoticeData().postValue(notificationBundle)
        } else {
            // Release path: the five values go in as intent extras under the same
            // NotificationSettingsFragment keys the debug Bundle uses, so the settings screen
            // reads one key set in either mode.
            val distActivity = Factory.getInstance().context
            val jumpIntent = Intent(distActivity, NotificationOrderMessageSettingActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from this shared context even when
            // it is not an Activity.
            jumpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            jumpIntent.putExtra(NotificationSettingsFragment.noticeTypeKey, noticeType)
            jumpIntent.putExtra(NotificationSettingsFragment.idKey, id)
            jumpIntent.putExtra(NotificationSettingsFragment.voiceAlertKey, isVoiceAlert)
            jumpIntent.putExtra(NotificationSettingsFragment.openKey, isOpen)
            jumpIntent.putExtra(NotificationSettingsFragment.soundKey, sound)
            distActivity.startActivity(jumpIntent)
        }
    }

    @JSMethod(uiThread = true)
    @Keep
    fun jumpToTypeDetailList(url: String, notificationType: Int, subType: Int) {
        // url is only logged here. Both branches forward just the two type values, under the
        // literal keys notice_type and sub_type, which the detail screen or the debug observer
        // must read.
        Log.i(TAG, "callback, uri = $url, notificationType = $notificationType")
        if (ModuleNoticeCenter.isDebugMode()) {
            val notificationBundle = Bundle()
            notificationBundle.putString(NoticeCenterConstants.eventKey, NoticeCenterConstants.jumpToDetailAction)
            notificationBundle.putInt("notice_type", notificationType)
            notificationBundle.putInt("sub_type", subType)
            ModuleNoticeCenter.getNoticeData().postValue(notificationBundle)
        } else {
            val context = Factory.getInstance().context
            // resolveIntent returns a nullable Intent. When it is null, nothing is started and JS
            // gets no signal.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationDetail"))
                    .resolveIntent(context)
            intent?.let {
                it.putExtra("notice_type", notificationType)
                it.putExtra("sub_type", subType)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(it)
            }
        }
    }

    @Keep
    @JSMethod(uiThread = true)
    fun didClearUnreadWithType(notificationType: Int?) {
    }

    @JSMethod(uiThread = true)
    @Keep
    fun didClickNotificationWithType(notificationType: Int, params: Map<Any, Any>) {
        Log.i(TAG, "didClickNotificationWithType, notificationType = $notificationType, params = $params")
        if (ModuleNoticeCenter.isDebugMode()) {
            val notificationBundle = Bundle()
            notificationBundle.putString(NoticeCenterConstants.eventKey, NoticeCenterConstants.clickNotificationAction)
            notificationBundle.putInt(NoticeCenterConstants.detailClickTypeKey, notificationType)
            // A Bundle cannot hold an arbitrary Map, so params travel as a Gson JSON string that
            // the receiver must parse back; e.g. a map of id to 5 becomes {"id":5}.
            notificationBundle.putString(NoticeCenterConstants.detailClickParamsKey, Gson().toJson(params))
            ModuleNoticeCenter.getNoticeData().postValue(notificationBundle)
        } else {
            // LocalBroadcastManager delivers only to receivers registered in this process for
            // detailClickAction, using the Weex instance's context.
            val broadcastManager = LocalBroadcastManager
                    .getInstance(mWXSDKInstance.context)
            broadcastManager.sendBroadcast(Intent(NoticeCenterConstants.detailClickAction).also {
                it.putExtra(NoticeCenterConstants.detailClickTypeKey, notificationType)
                it.putExtra(NoticeCenterConstants.detailClickParamsKey, Gson().toJson(params))
            })
        }
    }

    @Keep
    @JSMethod(uiThread = true)
    fun didClickNotificationSetting() {
        // No data is sent beyond the event key; the settings screen needs no arguments.
        if (ModuleNoticeCenter.isDebugMode()) {
            val notificationBundle = Bundle()
            notificationBundle.putString(NoticeCenterConstants.eventKey, NoticeCenterConstants.jumpToSettingAction)
            ModuleNoticeCenter.getNoticeData().postValue(notificationBundle)
        } else {
            val distActivity = Factory.getInstance().context
            val intent = Intent(distActivity, NotificationSettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            distActivity.startActivity(intent)
        }
    }

    @JSMethod(uiThread = true)
    fun navigateBack(callback: JSCallback?) {
        // When the host context is not an Activity, nothing is finished and the callback is never
        // invoked, so JS should not wait on it.
        if (mWXSDKInstance.context is Activity) {
            (mWXSDKInstance.context as Activity).finish()
            callback?.invoke("success")
        }
    }

    @JSMethod(uiThread = true)
    fun open(options: JSONObject?, success: JSCallback?, failure: JSCallback?) {
        // A null options object returns without calling either callback.
        options?.let {
            var url = it.getString("url")
            val resp = JSONObject()
            val jsUrl = it.getString("jsUrl")
            // jsUrl takes priority: when it is set, url is ignored. The whole options object is
            // serialized with fastjson so the Weex screen receives every parameter, not just the
            // address.
            if (!TextUtils.isEmpty(jsUrl)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/weex"))
                val distActivity = mWXSDKInstance.context
                intent.resolveIntent(distActivity)?.let {
                    it.putExtra(IMWeexFragment.jsUrlKey, jsUrl)
                    it.putExtra(IMWeexFragment.optionsKey, JSON.toJSONString(options))
                    mWXSDKInstance.context.startActivity(it)
                }
            } else if (!TextUtils.isEmpty(url)) {
                // if the url can open by YZIm
                if (ModuleNoticeCenter.canOpenUrl(url = url)) {
                    // Same Weex screen as the jsUrl branch, but the address is passed under urlKey
                    // instead of jsUrlKey.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/weex"))
                    val distActivity = mWXSDKInstance.context
                    intent.resolveIntent(distActivity)?.let {
                        it.putExtra(IMWeexFragment.urlKey, url)
                        it.putExtra(IMWeexFragment.optionsKey, JSON.toJSONString(options))
                        mWXSDKInstance.context.startActivity(it)
                    }
                } else {
                    // if the url can be redirected by NOT YZIm
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // Plain web links open through ACTION_VIEW with the raw url; options are
                        // not forwarded.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        val distActivity = mWXSDKInstance.context
                        intent.resolveIntent(distActivity)?.let {
                            mWXSDKInstance.context.startActivity(it)
                        }
                    } else {
                        // Only these two exact strings are handled. Any other non-http url starts
                        // nothing yet still reaches the success callback below.
                        if (url == "youzan://im/speakerSetting") {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            val distActivity = mWXSDKInstance.context
                            intent.resolveIntent(distActivity)?.let {
                                // sbx_id is copied from options. fastjson's getString yields null
                                // when the key is absent, so the extra is then null.
                                it.putExtra(SpeakerSettingActivity.sbxIdKey, options.getString("sbx_id"))
                                mWXSDKInstance.context.startActivity(it)
                            }
                        } else if (url == "wsc://main/tab") {
                            // The safe-call chain gives null when context or applicationInfo is
                            // missing. A null never equals the literal, so that case takes the
                            // else branch.
                            val packName = mWXSDKInstance.context?.applicationInfo?.packageName
                            if (packName == "com.dornevik.kdt") {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab"))
                                val distActivity = mWXSDKInstance.context
                                intent.resolveIntent(distActivity)?.let {
                                    // CLEAR_TOP removes activities above an existing instance of
                                    // the target in the task, returning to it rather than stacking
                                    // a new copy.
                                    it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    mWXSDKInstance.context.startActivity(it)
                                }
                            } else {
                                // retail 第一页 guide
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("yzretail://main/guide"))
                                val distActivity = mWXSDKInstance.context
                                intent.resolveIntent(distActivity)?.let {
                                    // NEW_TASK with CLEAR_TASK empties the target task first, so
                                    // the guide screen becomes its only activity.
                                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    mWXSDKInstance.context.startActivity(it)
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached only when both jsUrl and url are empty. failure receives the error
                // fields, and return skips the success call.
                resp["result"] = "WX_PARAM_ERR"
                resp["message"] = "The URL parameter is empty."
                failure.let { failure?.invoke(resp) }
                return
            }
            // Every branch other than the empty-url case ends here, and success receives the empty
            // resp object whether or not an activity was actually started.
            success.let { success?.invoke(resp) }
        }
    }

    /**
     * Behaves exactly like navigateBack: it finishes the host only when it is an Activity, and
     * only then reports success.
     */
    @JSMethod(uiThread = true)
    fun close(callback: JSCallback?) {
        if (mWXSDKInstance.context is Activity) {
            (mWXSDKInstance.context as Activity).finish()
            callback?.invoke("success")
        }
    }
}
