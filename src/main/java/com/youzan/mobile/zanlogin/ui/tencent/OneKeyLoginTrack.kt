/*
 * Each tracking function passes an event id, a fixed description and string parameters to send.
 * send drops the event when the context is null, and otherwise sends it through AnalyticsAPI with
 * type "custom". Numbers are converted to decimal strings and null strings become "".
 */
package com.youzan.mobile.zanlogin.ui.tencent

import android.content.Context
import com.youzan.mobile.growinganalytics.AnalyticsAPI

/**
 * Analytics events of the one-key login flow.
 */
object OneKeyLoginTrack {

    /**
     * The carrier pre-fetch of the number finished (result 1) or failed (0).
     */
    @JvmStatic
    fun trackPreLogin(context: Context?, result: Int, msg: String?) {
        // result goes out as its decimal string, e.g. 1 becomes "1".
        send(context, "onekey_login_prelogin", "一键登录预取号", mapOf("result" to result.toString(), "msg" to (msg ?: "")))
    }

    @JvmStatic
    fun trackLoginStart(context: Context?) {
        // Events without details pass null as their parameters.
        send(context, "onekey_login_start", "一键登录唤起授权页", null)
    }

    @JvmStatic
    fun trackAuthorizationPageSuccess(context: Context?) {
        send(context, "onekey_login_page_show", "一键登录授权页展示", null)
    }

    /**
     * The carrier returned a token.
     */
    @JvmStatic
    fun trackSuccess(context: Context?, carrier: String?) {
        send(context, "onekey_login_token_success", "一键登录获取token成功", mapOf("carrier" to (carrier ?: "")))
    }

    /**
     * The carrier step failed; pageShown is "1" when the authorisation page had opened.
     */
    @JvmStatic
    @JvmOverloads
    fun trackFailure(context: Context?, msg: String?, code: String?, pageShown: String = "0") {
        // @JvmOverloads lets Java callers leave out pageShown, which then defaults to "0".
        send(context, "onekey_login_token_failure", "一键登录获取token失败",
                mapOf("msg" to (msg ?: ""), "code" to (code ?: ""), "page_shown" to pageShown))
    }

    @JvmStatic
    fun trackSwitchClick(context: Context?) {
        send(context, "onekey_login_switch", "一键登录切换其他方式", null)
    }

    @JvmStatic
    fun trackLoginSuccess(context: Context?, isUserRegistered: Int, mobile: String?) {
        // is_registered is sent as a decimal string; a null mobile becomes "".
        send(context, "onekey_login_success", "一键登录成功",
                mapOf("is_registered" to isUserRegistered.toString(), "mobile" to (mobile ?: "")))
    }

    @JvmStatic
    fun trackLoginFailure(context: Context?, type: Int, msg: String?) {
        send(context, "onekey_login_failure", "一键登录失败", mapOf("type" to type.toString(), "msg" to (msg ?: "")))
    }

    private fun send(context: Context?, eventId: String, desc: String, params: Map<String, String>?) {
        // With a null context the function returns before any analytics call, so the event is
        // dropped without error.
        context ?: return
        AnalyticsAPI.with(context).event(eventId).desc(desc).params(params).type("custom").track()
    }
}
