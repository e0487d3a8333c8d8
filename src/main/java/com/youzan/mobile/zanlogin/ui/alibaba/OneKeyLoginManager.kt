/*
 * Drives one-key phone-number login through the gateway auth SDK's PhoneNumberAuthHelper, then
 * exchanges the carrier token for an account session via NewAccountAPI. The expected order is
 * init, then preLogin to check the environment and pre-fetch, then goOneKeyLogin to open the
 * authorization page with ZanTokenResultHandler as the token listener. requestLogin posts a token
 * and reports through IOneKeyLoginCallback. The flags, the progress dialog and activityRef, which
 * AppLifeCycleCallback writes, are state shared by all of these calls.
 */
package com.youzan.mobile.zanlogin.ui.alibaba

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.NewAccountAPI
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.zanlogin.ui.login.LoginSettings
import com.youzan.mobile.zanlogin.ui.tencent.IOneKeyLoginCallback
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginArgument
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginTrack
import com.youzan.mobile.zanlogin.utils.runOnMainThread
import com.youzan.wantui.widget.progress.ProgressDialogHandler
import java.lang.ref.WeakReference

object OneKeyLoginManager {
    val tag = "OneKeyLoginManager"
    /**
     * In milliseconds; used for the pre-fetch, the token request and the auto-dismiss delay of the
     * progress dialog.
     */
    private var timeout = 5000
    var loginPageShowing = false
    /**
     * Reset by each goOneKeyLogin; if it is still false when the timeout fires, the progress
     * dialog is dismissed.
     */
    var loginResultReceived = false
    /**
     * Set by accelerateLoginPage's listener; while it is false, goOneKeyLogin shows a progress
     * dialog.
     */
    private var preLoginSucceeded = false
    /**
     * Starts true so a login is not blocked before any check has answered; only a failed
     * environment check sets it false.
     */
    private var envCheckPassed = true
    private lateinit var appId: String
    /**
     * Time of the last goOneKeyLogin call, used for the 1500 ms debounce.
     */
    private var lastClickTime: Long = 0
    private var uiConfig: BaseOneKeyLoginUIConfig? = null
    var authHelper: PhoneNumberAuthHelper? = null
        private set
    var activityRef: WeakReference<Activity>? = null
    private var progressDialog: ProgressDialogHandler? = null

    fun getCarrierName(): String? = authHelper?.currentCarrierName

    fun hasCurrentActivity(): Boolean = (activityRef != null)

    fun quitLoginPage() {
        authHelper?.quitLoginPage()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * 初始化
     * @param application Application
     * @param secretKey secretKey
     * @param appId appId
     */
    fun init(application: Application, secretKey: String, appId: String): Boolean {
        // Returns false if any step throws. appId is assigned first, so it stays set even when SDK
        // setup fails, and each call registers another lifecycle callback.
        try {
            this.appId = appId
            application.registerActivityLifecycleCallbacks(AppLifeCycleCallback())

            //初始化鉴权助手
            authHelper = PhoneNumberAuthHelper.getInstance(application, null)
            //设置日志开关
            authHelper?.reporter?.setLoggerEnable(true)

            //设置密钥
            authHelper?.setAuthSDKInfo(secretKey)
        } catch (e: Exception) {
            Log.e(tag,"init failed ${e.message}")
            return false
        }
        return true
    }

    /**
     * 预取号 提速
     */
    fun preLogin() {
        // Both flags are reset before the asynchronous checks, so goOneKeyLogin may read them
        // before either listener has answered.
        preLoginSucceeded = false
        envCheckPassed = true
        authHelper?.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(result: String?) {
                runOnMainThread {
                    val tokenRet = TokenRet.fromJson(result)
                    // Only this code marks a passed check; other success codes leave the flag at
                    // the true set by the reset.
                    when {
                        "600024" == tokenRet?.code -> {
                            //检查成功 进行拉取授权页登录
                            Log.d(tag,"checkEnvAvailable success $result")
                            envCheckPassed = true
                        }
                    }
                }
            }

            override fun onTokenFailed(result: String?) {
                Log.d(tag,"checkEnvAvailable failed: $result")
                envCheckPassed = false
            }
        })
        //应用初始化时调用此接口，判断环境是否支持认证，若不可用，可尝试其他的登录方式
        authHelper?.checkEnvAvailable(2)
        // Starts the pre-fetch right away without waiting for the environment check.
        accelerateLoginPage()
    }

    private fun accelerateLoginPage() {
        Log.d(tag,"accelerateLoginPage")
        authHelper?.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(accessCode: String?) {
                Log.d(tag,"preLogin: onTokenSuccess $accessCode")
                preLoginSucceeded = true
            }

            override fun onTokenFailed(vendor: String?, code: String?) {
                Log.e(tag,"preLogin: onTokenFailed $vendor, $code")
                preLoginSucceeded = false
            }
        })
    }

    /**
     * Defaults to the tracked authorization page and does nothing if no activity is available. Any
     * existing dialog is dismissed first, so only one handle is kept.
     */
    fun showProgressDialog(activity: Activity? = activityRef?.get(), message: String? = "登录中") {
        activity?.let {
            progressDialog?.dismiss()
            progressDialog = ProgressDialogHandler(activity)
            progressDialog?.show(message, false, 0L, null)
        }

    }

    /**
     * 拉取授权页登录
     */
    fun goOneKeyLogin(activity: Activity, argument: OneKeyLoginArgument, callback: IOneKeyLoginCallback, checkEnv: Boolean = true) {
        // Debounce: a call within 1500 ms of the previous one is dropped and the timestamp is
        // refreshed. Example: taps at 0, 1000, 2000 and 3600 ms run only the first and the last.
        if (System.currentTimeMillis() - lastClickTime < 1500) {
            Log.d(tag, "goOneKeyLogin -> double click")
            lastClickTime = System.currentTimeMillis()
            return
        }
        lastClickTime = System.currentTimeMillis()
        loginResultReceived = false
        // Forgets the previous handle so that requestLogin opens a new dialog unless one is shown
        // below.
        progressDialog = null
        if (checkEnv) {
            // A failed check sends the caller to the fallback once, then resets the flag so the
            // next tap tries the SDK again.
            if (!envCheckPassed) {
                Log.d(tag,"checkEnvEnable Failed")
                callback.onOneKeyUnavailable(activity)
                envCheckPassed = true
                return
            }
            // With no finished pre-fetch, a dialog covers the token wait and is dismissed after
            // timeout ms unless a result has arrived. The flag is set so later calls skip this
            // step.
            if (!preLoginSucceeded) {
                Log.d(tag,"preLoginFailed showProgressDialog")
                showProgressDialog(activity, null)
                preLoginSucceeded = true
                activity.findViewById<View>(android.R.id.content).let { v ->
                    (v as? ViewGroup)?.getChildAt(0)?.postDelayed({
                        if (!loginResultReceived) {
                            dismissProgressDialog()
                        }
                    }, timeout.toLong())
                }
            }
        }
        // Detaches preLogin's listener before getting a helper bound to this activity's handler.
        authHelper?.setAuthListener(null)
        authHelper = PhoneNumberAuthHelper.getInstance(activity.applicationContext, ZanTokenResultHandler(activity, argument, callback))
        uiConfig = ZanOneKeyLoginUIConfig(activity, authHelper!!)
        // The page settings are applied before getLoginToken opens the page.
        uiConfig?.applyLoginConfig(argument, callback)
        authHelper?.getLoginToken(activity, timeout)
    }

    @SuppressLint("CheckResult")
    fun requestLogin(token: String?, argument: OneKeyLoginArgument, callback: IOneKeyLoginCallback) {
        // Each guard returns without calling the callback, so the caller gets no error for an
        // empty token, an uninitialized appId or a missing page.
        if (token.isNullOrEmpty()) {
            Log.d(tag,"requestLogin token is empty")
            return
        }
        if (!this::appId.isInitialized) {
            Log.d(tag,"appId is empty")
            return
        }
        if (activityRef?.get()?.isFinishing == true) {
            Log.d(tag,"requestLogin activity is finishing")
            return
        }
        // Ends the request quietly if no page is tracked.
        val context: Context = activityRef?.get() ?: run {
            Log.d(tag,"requestLogin activity is gone")
            return
        }

        Log.d(tag,"start request login with carrier: ${getCarrierName()}")
        // Reuses the dialog from goOneKeyLogin if it is still tracked; otherwise opens one on the
        // tracked page.
        if (progressDialog == null) {
            showProgressDialog()
        }
        // A null carrier name is sent as an empty string. Stored login info is cleared when the
        // request is subscribed, and the dialog is dismissed after either success or error.
        ZanAccount.services().getService(NewAccountAPI::class.java).loginByTencent(argument.source, appId, getCarrierName()
                ?: "", token)
                .doOnSubscribe { callback.clearLoginInfo(context) }
                .doFinally {
                    dismissProgressDialog()
                    Log.d(tag,"request login dismiss dialog")
                }
                .subscribe({
                    Log.d(tag,"request login success")
                    OneKeyLoginTrack.trackLoginSuccess(context, it.data.isUserRegistered, it.data.mobile)
                    LoginSettings.setOneKeyLoginSucceeded(context, true)
                    callback.onOneKeyLoginSuccess(context, it)
                    // The page is closed only when closeEnable is set, on both the success and the
                    // error path.
                    if (argument.closeEnable) {
                        quitLoginPage()
                    }
                }, {
                    // A null or empty message is tracked as an empty string.
                    val loginErrorMessage = if (TextUtils.isEmpty(it.message)) "" else it.message.orEmpty()
                    OneKeyLoginTrack.trackLoginFailure(context, 1, loginErrorMessage)
                    it.printStackTrace()
                    Log.e(tag,"request login failed: ${it.message}")
                    // A LoginErrorException passes its own code through; any other error is
                    // reported with -1.
                    if (it is LoginErrorException) {
                        callback.onOneKeyLoginError(context, it.code, it)
                    } else {
                        callback.onOneKeyLoginError(context, -1, it)
                    }
                    if (argument.closeEnable) {
                        quitLoginPage()
                    }
                })

    }


    fun isOneKeyLoginEnabled(context: Context): Boolean = LoginSettings.isOneKeyLoginEnabled(context)

}
