/*
 * Receives token results from the auth SDK and handles each one on the activity's UI thread. A
 * failure detaches the listener and records the failure unless the code is one of three excluded
 * codes. It then clears both loading indicators, falls back to other login unless the code is
 * 700000, and closes the page. A success with code 600001 marks loginResultReceived and dismisses
 * the progress dialog. A success with code 600000 detaches the listener and passes the token to
 * OneKeyLoginManager.requestLogin.
 */
package com.youzan.mobile.zanlogin.ui.alibaba

import android.app.Activity
import android.util.Log

import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.youzan.mobile.zanlogin.ui.tencent.IOneKeyLoginCallback
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginArgument
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginTrack
import com.youzan.mobile.zanlogin.utils.runSafely

/**
 * 一键登录，同步阿里一键登录步骤，获取token
 *
 * @property activity Activity
 * @property argument OneKeyLoginArgument
 * @property callback IOneKeyLoginCallback
 */
internal class ZanTokenResultHandler(
        private val activity: Activity,
        private val argument: OneKeyLoginArgument,
        private val callback: IOneKeyLoginCallback) : TokenResultListener {

    override fun onTokenFailed(result: String?) {
        activity.runOnUiThread {
            // tokenRet may be null. Every check uses ?., so a null result matches no code: it is
            // tracked and also falls back to other login.
            val tokenRet = TokenRet.fromJson(result)
            Log.e(OneKeyLoginManager.tag, "失败：$result")
            val phoneNumberAuthHelper = OneKeyLoginManager.authHelper
            // Clears the auth listener on OneKeyLoginManager's helper so that no later results
            // reach this handler.
            phoneNumberAuthHelper?.setAuthListener(null)
            if (tokenRet?.code != "700000"
                    && tokenRet?.code != "600007"
                    && tokenRet?.code != "600008") {
                // The last argument is "1" when a 600001 success arrived earlier, and "0"
                // otherwise.
                OneKeyLoginTrack.trackFailure(activity, tokenRet?.msg, tokenRet?.code,
                        if (OneKeyLoginManager.loginResultReceived) "1" else "0")
            }
            OneKeyLoginManager.authHelper?.hideLoginLoading()
            OneKeyLoginManager.dismissProgressDialog()
            // Only 700000 closes the page without calling switchToOtherLogin. Every other code,
            // including null, switches as well.
            if ("700000" != tokenRet?.code) {
                callback.switchToOtherLogin(activity)
            }
            OneKeyLoginManager.quitLoginPage()
        }
    }

    override fun onTokenSuccess(result: String?) {
        activity.runOnUiThread {
            // Unlike onTokenFailed, this body runs inside runSafely.
            runSafely {
                OneKeyLoginManager.authHelper?.hideLoginLoading()
                val ret = TokenRet.fromJson(result)
                if ("600001" == ret?.code) {
                    Log.i(OneKeyLoginManager.tag, "唤起授权页成功：$result")
                    // This flag is what onTokenFailed later reports as "1" in its failure
                    // tracking.
                    OneKeyLoginManager.loginResultReceived = true
                    OneKeyLoginTrack.trackAuthorizationPageSuccess(activity)
                    OneKeyLoginManager.dismissProgressDialog()
                }

                if ("600000" == ret?.code) {
                    Log.i(OneKeyLoginManager.tag, "成功：${ret.code}")
                    //埋点
                    OneKeyLoginTrack.trackSuccess(activity, OneKeyLoginManager.getCarrierName())

                    val phoneNumberAuthHelper = OneKeyLoginManager.authHelper
                    phoneNumberAuthHelper?.setAuthListener(null)

                    OneKeyLoginManager.authHelper?.hideLoginLoading()
                    // Hands the token to the manager together with the original argument and
                    // callback, which complete the login.
                    OneKeyLoginManager.requestLogin(ret.token, argument, callback)
                }
            }
        }
    }
}
