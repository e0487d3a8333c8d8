/*
 * Runs a carrier one-key phone login through the RichAuth SDK, as a singleton whose state is
 * shared across calls. initAuth2 must run first: it stores the ids, registers a lifecycle callback
 * and initializes RichAuth, and requestLogin throws if appId was never set. A login starts in
 * checkEnvironmentAndLogin, which either reuses a successful earlier preLoginSilent result or runs
 * its own pre-login behind a progress dialog with a 4-second timeout. goOneKeyLogin then opens the
 * SDK auth page and sends the returned token to NewAccountAPI through requestLogin. The current
 * SDK auth activity is held weakly in activityRef so closeAuthPage can finish it, and maskedPhone
 * is read from that page's views when the user switches to another login way.
 */
package com.youzan.mobile.zanlogin.ui.tencent

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.chinatelecom.account.sdk.ui.AuthActivity
import cn.com.chinatelecom.account.sdk.ui.MiniAuthActivity
import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity
import com.cmic.sso.sdk.activity.LoginAuthActivity
import com.cmic.sso.sdk.auth.AuthnHelper
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.sdk.mobile.manager.login.ctc.OauthActivityCtc
import com.sdk.mobile.manager.login.cucc.OauthActivity
import com.sdk.mobile.manager.login.views.CucWebViewActivity
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.AccountSource
import com.youzan.mobile.account.api.NewAccountAPI
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.immersionbar.ZanImmersionBar
import com.youzan.mobile.zanlogin.R
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.widget.progress.ProgressDialogHandler
import java.lang.ref.WeakReference

object TelecomAuthLoginManager {
    private lateinit var appId: String
    private lateinit var appSecret: String
    private lateinit var requestAppId: String
    /**
     * Resolved once, in the init block, when the object is first accessed.
     */
    private val accountApi: NewAccountAPI
    private var maskedPhone: String? = null
    /**
     * Held weakly, so get() may return null once the activity has been collected; callers then
     * fall back or skip.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Time of the last accepted or ignored tap, used by the 2000 ms debounce in
     * checkEnvironmentAndLogin.
     */
    private var lastClickTime: Long = 0L
    private const val TAG = "TelecomAuthLoginManager"
    private const val AUTH_NONE = 0
    private const val AUTH_SUCCESS = 1
    private const val AUTH_FAIL = 2
    /**
     * Written by the preLoginSilent callbacks and read and reset by checkEnvironmentAndLogin; only
     * AUTH_SUCCESS changes its path, so AUTH_FAIL behaves like AUTH_NONE there.
     */
    private var preLoginState = AUTH_NONE

    /**
     * Matches the auth and web activities of the bundled carrier SDKs; setActivityRef and
     * applyImmersionBar ignore every other activity.
     */
    private fun isSupportedAuthActivity(activity: Activity): Boolean {
        return activity is LoginAuthActivity
            || activity is AuthActivity
            || activity is OauthActivityCtc
            || activity is PrivacyWebviewActivity
            || activity is MiniAuthActivity
            || activity is OauthActivity
            || activity is CucWebViewActivity
    }

    /**
     * A null or unsupported activity leaves the previous reference in place rather than clearing
     * it.
     */
    fun setActivityRef(activity: Activity?) {
        if (activity != null && isSupportedAuthActivity(activity)) {
            activityRef = WeakReference(activity)
        }
    }

    private fun resetPreLoginState() {
        preLoginState = AUTH_NONE
    }

    init {
        accountApi = ZanAccount.services().getService(NewAccountAPI::class.java)
    }

    fun getTag(): String {
        return TAG
    }

    fun initAuth2(app: Application, requestAppId: String, appId: String, appSecret: String) {
        TelecomAuthLoginManager.appId = appId
        TelecomAuthLoginManager.appSecret = appSecret
        TelecomAuthLoginManager.requestAppId = requestAppId
        app.registerActivityLifecycleCallbacks(TelecomAppLifeCycleCallback())
        RichAuth.getInstance().init(app, appId, appSecret)
        Log.i(TAG, "initAuth")
    }

    fun getMaskedPhone(): String? {
        return maskedPhone
    }

    fun setMaskedPhone(maskedPhone: String?) {
        TelecomAuthLoginManager.maskedPhone = maskedPhone
    }

    fun applyImmersionBar(activity: Activity?) {
        if (activity == null || !isSupportedAuthActivity(activity)) {
            return
        }
        ZanImmersionBar.with(activity)
            .statusBarDarkFont(true)
            .statusBarColor(android.R.color.white)
            .navigationBarColor(android.R.color.white)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
    }

    /**
     * When either operator check is true it returns before resetting, so preLoginState keeps its
     * earlier value. The context must be an Activity, or the cast throws.
     */
    fun preLoginSilent(context: Context) {
        if (isCtcNetwork(context) || isCmccNetwork(context)) {
            return
        }
        resetPreLoginState()
        RichAuth.getInstance().preLogin(context as Activity, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                OneKeyLoginTrack.trackPreLogin(context, 1, "preLoginSilent")
                Log.i(TAG, "preLoginSilent -> onPreLoginSuccess")
                preLoginState = AUTH_SUCCESS
            }

            override fun onPreLoginFailure(errMsg: String?) {
                OneKeyLoginTrack.trackPreLogin(context, 0, "preLoginSilent：$errMsg")
                Log.i(TAG, "preLoginSilent -> onPreLoginFailure: $errMsg")
                preLoginState = AUTH_FAIL
            }
        })
    }

    /**
     * Compares the "operatorType" field of the SDK's network-type JSON; any exception from the SDK
     * yields false instead of propagating.
     */
    private fun isCtcNetwork(context: Context): Boolean {
        return try {
            (AuthnHelper.getInstance(context).getNetworkType(context)
                .optString("operatorType") == "2")
        } catch (e: Exception) {
            false
        }
    }

    private fun isCmccNetwork(context: Context): Boolean {
        return try {
            (AuthnHelper.getInstance(context).getNetworkType(context)
                .optString("operatorType") == "0")
        } catch (e: Exception) {
            false
        }
    }

    fun createUiConfig(
            context: Context,
            @DrawableRes oauthLogo: Int
    ): UIConfigBuild {
        val uiConfigBuild = UIConfigBuild.Builder().apply {
            setOauthLogo(oauthLogo)
            setRootBg(R.drawable.rich_oauth_root_bg)
            setNavBgColor(Color.WHITE)
            setNavText("登录")
            setNavBack(R.drawable.yzwidget_icon_phone_back_arrow_black)
            setNavTextColor(Color.BLACK)
            setLoginBtnBg(R.drawable.zanlogin_onekey_button_selector)
            setLoginBtnText("手机号码一键登录")
            setLoginBtnTextColor(Color.WHITE)
            setSwitchText("其他手机号码登录")
            setSwitchTextColor(Color.parseColor("#323233"))
            // The switch-to-other-number link is hidden, so onOtherLoginWayResult is reached only
            // through whatever other entry the SDK page offers.
            setSwitchIsHide(true)
            setLoginBtnHight(40)
            // Button width is the screen width passed through pxToDp minus 36; for example, a
            // result of 360 gives a 324-wide button.
            setLoginBtnWidth(DensityUtil.pxToDp(context, DensityUtil.getScreenWidth(context).toFloat()).minus(36))
            setProtocol("用户使用协议", "https://rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
            setPrivacyColor(Color.parseColor("#1989FA"), Color.parseColor("#969799"))
        }
        return uiConfigBuild.build()
    }

    /**
     * Starts from the first child of the content frame, the root of the SDK page layout; a missing
     * view or failed cast is caught and only printed.
     */
    private fun extractMaskedPhone(activity: Activity) {
        try {
            val decorView = activity.window.decorView
            val realContentView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
            findMaskedPhone(realContentView.getChildAt(0) as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first scan for the first non-empty TextView containing "****". The return ends only
     * the current group's loop, so a later match in an enclosing group can overwrite maskedPhone;
     * a non-String text makes the cast throw, which extractMaskedPhone catches.
     */
    private fun findMaskedPhone(layout: ViewGroup) {
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child is ViewGroup) {
                findMaskedPhone(child)
            } else if (child is TextView && !TextUtils.isEmpty(child.text) && child.text.contains("****")) {
                maskedPhone = child.text as String
                return
            }
        }
    }

    /**
     * Closes the SDK page first, then finishes the tracked activity if it is still reachable.
     */
    fun closeAuthPage() {
        RichAuth.getInstance().closeOauthLoginPage()
        activityRef?.get()?.finish()
    }

    private fun goOneKeyLogin(
        context: Context,
        @AccountSource source: Int,
        uiConfig: UIConfigBuild,
        oneKeyLoginCallback: IOneKeyLoginCallback
    ) {
        Log.i(TAG, "goOneKeyLogin")
        // Cleared per attempt so a number scraped in an earlier attempt is not reported when this
        // page yields none.
        maskedPhone = null
        OneKeyLoginTrack.trackLoginStart(context)
        RichAuth.getInstance().login(context as Activity, object : TokenCallback {
            override fun onTokenSuccessResult(token: String, carrier: String) {
                Log.i(TAG, "onOtherLoginWayResult, carrier: $carrier")
                OneKeyLoginTrack.trackSuccess(context, carrier)
                // getActivity prefers the tracked SDK activity and otherwise casts the starting
                // context.
                val activity = getActivity()
                if (activity != null) {
                    requestLogin(activity, source, token, carrier, oneKeyLoginCallback)
                }
            }

            override fun onTokenFailureResult(error: String) {
                Log.e(TAG, "onTokenFailureResult: $error")
                OneKeyLoginTrack.trackFailure(context, error, null)
                // The page is closed before the fallback callback so the caller's next screen is
                // not left under the auth page.
                closeAuthPage()
                getActivity()?.let {
                    oneKeyLoginCallback.onOneKeyUnavailable(it)
                }
            }

            // The scrape must come before closeAuthPage, because it reads views of the activity
            // that closeAuthPage finishes.
            override fun onOtherLoginWayResult() {
                getActivity()?.let {
                    extractMaskedPhone(it)
                }
                OneKeyLoginTrack.trackSwitchClick(context)
                Log.i(TAG, "onOtherLoginWayResult")
                closeAuthPage()
                getActivity()?.let {
                    oneKeyLoginCallback.onOneKeyUnavailable(it)
                }
            }

            private fun getActivity(): Activity? {
                return activityRef?.get() ?: context as Activity
            }
        }, uiConfig)
    }

    fun checkEnvironmentAndLogin(
        context: Context,
        @AccountSource source: Int,
        uiConfigBuild: UIConfigBuild,
        callback: IOneKeyLoginCallback
    ) {
        Log.d(TAG, "checkEnvironmentAndLogin -> preLoginSilentState: $preLoginState")
        // Order matters: the operator check wins over a stored pre-login success, and a stored
        // success skips both the debounce and the dialog.
        if (isCmccNetwork(context)) {
            callback.onOneKeyUnavailable(context)
            return
        } else if (preLoginState == AUTH_SUCCESS) {
            goOneKeyLogin(context, source, uiConfigBuild, callback)
            // Reset after use, so the next tap runs a fresh pre-login rather than reusing this
            // result.
            resetPreLoginState()
            return
        }
        // 当前非静默登录的情况
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            Log.d(TAG, "checkEnvironmentAndLogin -> double click")
            lastClickTime = System.currentTimeMillis()
            return
        }
        lastClickTime = System.currentTimeMillis()

        val act = context as Activity
        // Shared between the pre-login callbacks and the delayed timeout, so whichever finishes
        // first decides the outcome and the other returns without acting.
        var isFinishPreLogin = false
        var isTimeOut = false
        val progressDialogHandler = ProgressDialogHandler(context).apply {
            show(null, false, 0L, null, true)
        }
        RichAuth.getInstance().preLogin(act, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                // Set before the timeout check so the delayed runnable, if it runs later, does
                // nothing.
                isFinishPreLogin = true
                if (isTimeOut) {
                    return
                }
                Log.i(TAG, "checkEnvironmentAndLogin -> onPreLoginSuccess")
                progressDialogHandler.dismiss()
                OneKeyLoginTrack.trackPreLogin(context, 1, "preLogin")
                goOneKeyLogin(context, source, uiConfigBuild, callback)
            }

            override fun onPreLoginFailure(errMsg: String?) {
                isFinishPreLogin = true
                if (isTimeOut) {
                    return
                }
                Log.i(TAG, "checkEnvironmentAndLogin -> onPreLoginFailure: $errMsg")
                progressDialogHandler.dismiss()
                OneKeyLoginTrack.trackPreLogin(context, 0, "preLogin：$errMsg")
                callback.onOneKeyUnavailable(context)
            }
        })
        // 预取号 4 秒内未完成则视为超时
        val content = act.findViewById<View>(android.R.id.content)
        (content as? ViewGroup)
            ?.getChildAt(0)
            ?.postDelayed({
                // After 4000 ms without a callback, the dialog is dismissed and the fallback is
                // reported once; a late callback then returns early on isTimeOut.
                if (!isFinishPreLogin) {
                    isTimeOut = true
                    progressDialogHandler.dismiss()
                    callback.onOneKeyUnavailable(context)
                }
            }, 4000)
    }

    @SuppressLint("CheckResult")
    private fun requestLogin(
        context: Context,
        @AccountSource source: Int,
        accessCode: String,
        carrier: String,
        oneKeyLoginCallback: IOneKeyLoginCallback
    ) {
        // Precondition: initAuth2 must have run; appId is used as the marker for that.
        if (!::appId.isInitialized) {
            throw IllegalArgumentException("please call method initAuth() first !")
        }
        val progressDialogHandler = ProgressDialogHandler(context)
        accountApi.loginByTencent(
                3,
                requestAppId,
                carrier,
                accessCode
        )
                .doOnSubscribe {
                    // Runs on subscription, before the request: stale login info is cleared and
                    // the blocking dialog shown, and doFinally dismisses it on success or error.
                    oneKeyLoginCallback.clearLoginInfo(context)
                    progressDialogHandler.show("登录中", false, 0L, null, true)
                }
                .doFinally {
                    progressDialogHandler.dismiss()
                }
                .subscribe({ loginTokenBean ->
                    OneKeyLoginTrack.trackLoginSuccess(context,
                            loginTokenBean.data.isUserRegistered, loginTokenBean.data.mobile)
                    oneKeyLoginCallback.onOneKeyLoginSuccess(context, loginTokenBean)
                    // The auth page is closed only after the caller has handled the token, on both
                    // the success and error paths.
                    closeAuthPage()
                }, { error ->
                    val msg = if (TextUtils.isEmpty(error.message)) {
                        ""
                    } else {
                        error.message ?: ""
                    }
                    OneKeyLoginTrack.trackLoginFailure(context, 1, msg)
                    error.printStackTrace()
                    Log.e(TAG, "requestLogin failed: ${error.message}")
                    // LoginErrorException passes its own code to the caller; any other error is
                    // reported with code -1.
                    when (error) {
                        is LoginErrorException -> oneKeyLoginCallback.onOneKeyLoginError(context, error.code, error)
                        else -> oneKeyLoginCallback.onOneKeyLoginError(context, -1, error)
                    }
                    closeAuthPage()
                })
    }

}
