/*
 * Runs a Polyv RTMP login. On success it prepares the screen, sets up chat from the login's
 * publish info, asks for play permissions and then routes to the live room. verify drives this
 * chain through the login listener and then the permission callback. It tells the caller the
 * outcome as a JSON object with a "success" flag and a "msg". Two pieces of state are shared by
 * the whole object: the throttle timestamp and an optional logger handler. The file also holds
 * helpers for the status bar and analytics events.
 */
package com.youzan.mobile.live

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.rtmp.chat.PolyvChatManager
import com.easefun.polyvsdk.rtmp.core.login.IPolyvRTMPLoginListener
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginErrorReason
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.immersionbar.ZanImmersionBar
import com.youzan.mobile.live.util.ZanLivePermissionUtils
import com.youzan.mobile.live.util.ZanLiveScreenUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

object ZanLiveUtils {

    /**
     * ms.
     */
    private var lastClickTime: Long = 0

    /**
     * Optional sink set through setLoggerHandler; while null, log writes only to Logcat.
     */
    private var loggerHandler: ZanLiveLoggerHandler? = null

    /**
     * 防重点击
     * @return 距上次点击不足 800ms 时返回 true
     */
    val isThrottled: Boolean
        get() {
            val nowClickTime = System.currentTimeMillis()
            // Only a read that is let through moves lastClickTime, so a rejected click does not
            // extend the window: reads at 1000, 1500 and 1900 ms give false, true (500 < 800) and
            // false (900 since 1000).
            return if (nowClickTime - lastClickTime < 800) {
                true
            } else {
                lastClickTime = nowClickTime
                false
            }
        }

    fun setLoggerHandler(handler: ZanLiveLoggerHandler) {
        this.loggerHandler = handler
    }

    /**
     * SDK 登录鉴权，成功后请求权限并打开直播间
     */
    fun verify(context: Context?, channelId: String?, password: String?, orientation: Int, definition: Int, callback: ZanLiveVerifyCallback?) {
        // A null context returns at once without calling the callback.
        if (context == null) return
        val verifyCallback = object : IPolyvRTMPLoginListener {
            override fun onLoginSucceeded(results: Array<String>?) {
                log("login", "onSuccess")
                callback?.onResult(buildResult(true, "直播登录成功"))
                // The context is cast to Activity here and for the permission request, so verify
                // needs an Activity context to get past login.
                ZanLiveScreenUtils.prepareScreen(context as Activity)
                // appId and appSecret come from the publish info the login verification has just
                // stored.
                PolyvChatManager.initConfig(PolyvRTMPLoginVerify.getPublishVO().appId, PolyvRTMPLoginVerify.getPublishVO().appSecret)
                val permissionUtils = ZanLivePermissionUtils()
                permissionUtils.setResponseCallback(object : ZanLivePermissionUtils.ResponseCallback {
                    override fun onComplete() {
                        // The third login result is used as the avatar URL. With fewer than three
                        // results the room is not opened and only an error is logged, although the
                        // caller was already told of success.
                        if (results == null || results.size < 3) {
                            log("login", "verifyResults error ", true)
                            return
                        }
                        openLiveRoom(context, channelId, orientation, definition, results[2])
                    }
                })
                // The room opens only from onComplete, after the permission request has finished.
                permissionUtils.requestPermissions(context as Activity,
                        ZanLivePermissionUtils.OperationType.play)
            }

            override fun onLoginError(errorReason: PolyvRTMPLoginErrorReason) {
                log("login", "onError " + describeLoginError(errorReason), true)
                callback?.onResult(buildResult(false, describeLoginError(errorReason)))
            }
        }
        // Login gets the application context, while the listener keeps the original context for
        // the screen, permission and routing steps.
        PolyvRTMPLoginVerify.login(channelId, password, verifyCallback, context.applicationContext)

    }

    private fun buildResult(success: Boolean, msg: String?): JSONObject {
        val result = JSONObject()
        try {
            // Success is stored as the string "1" or "0", not as a boolean.
            result.put("success", if (success) "1" else "0")
            result.put("msg", msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    fun openLiveRoom(context: Context?, channelId: String?, orientation: Int, definition: Int, avatarUrl: String?) {
        if (context == null) return
        // Routes by URI with the VIEW action; the room page receives channel, avatar, orientation
        // and definition as extras.
        ZanURLRouter.from(context)
                .setAction("android.intent.action.VIEW")
                .setUri("youzan://live/main")
                .putExtra("channelId", channelId)
                .putExtra("avatarUrl", avatarUrl)
                .putExtra("orientation", orientation)
                .putExtra("definition", definition)
                .navigate()
    }

    fun setTransparentStatusBar(activity : Activity? ) {
        if (activity != null) ZanImmersionBar.with(activity)
                .statusBarDarkFont(false)
                .statusBarColor(android.R.color.transparent).init()
    }

    private fun describeLoginError(errorReason: PolyvRTMPLoginErrorReason): String {
        val type = errorReason.code
        // Code 2 passes the SDK's own message through; 7 and any other unlisted code fall to the
        // generic failure text.
        return when (type) {
            1 -> "服务返回状态为空"
            2 -> errorReason.message
            3 -> "无法连接网络"
            4 -> "数据错误"
            5 -> "请输入直播频道ID"
            6 -> "请输入直播密码"
            8 -> "登录失败"
            9 -> "请使用普通直播场景频道登录"
            else ->  "直播登录失败"
        }
    }

    fun log(code: String, message: String?, error: Boolean = false) {
        Log.i("ZanLiveLog", code + " " + message)
        // Logcat gets every message; the handler also gets the error flag.
        if (loggerHandler != null) {
            loggerHandler!!.log("ZanLiveLog", code, message, error)
        }
    }

    fun trackEvent(context: Context?, eventId: String, eventType: String, pageType: String, eventDesc: String , params : Map<String, *>?) {
        if (context == null) return
        // Does nothing on a null context; params are passed on as given, null included.
        AnalyticsAPI.with(context)
                .buildEvent(eventId)
                .eventType(eventType)
                .pageType(pageType)
                .desc(eventDesc)
                .params(params)
                .track()
    }

}
