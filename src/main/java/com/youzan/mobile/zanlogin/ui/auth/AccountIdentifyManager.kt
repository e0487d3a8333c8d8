/*
 * Handles a login attempt according to its risk level. Level 3 opens a web identity check, level 2
 * opens AuthenticationActivity with the selected country and phone, and any other level lets login
 * go on. For the web check, the account session id is first written as a cookie, and one
 * JsGotoNativeIdentityVerifyCall is kept in shared object state. The callback stored here is read
 * back by callAuth when certification finishes. So setAuthCallback must run before a check
 * completes, or its result is not delivered.
 */
package com.youzan.mobile.zanlogin.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo

object AccountIdentifyManager {

    private var authCallback: AccountAuthCallback? = null

    /**
     * Created on the first level 3 call and kept afterwards, so it is registered with the web
     * support at most once.
     */
    private var identityVerifyCall: JsGotoNativeIdentityVerifyCall? = null

    private var identifyVerifyUrl: String =
            "https://security.retail-platform.example/password/identity-verify?source=appSecurity&isApp=true"

    fun setAuthCallback(callback: AccountAuthCallback) {
        authCallback = callback
    }

    fun getAuthCallback(): AccountAuthCallback? {
        return authCallback
    }


    /**
     * Returns false when it has started a verification screen (level 3 or 2), and true for any
     * other level, e.g. 0 or 1.
     */
    fun actionByRiskLevel(context: Activity, riskLevel: Int, countryInfo: CountryInfo, phone: String?, action: String?): Boolean {
        Log.d("AccountIdentifyManager", "actionByRiskLevel: $riskLevel")
        if (riskLevel == 3) {
            //属于访问网络的问题 提交到网页上进行风控验证
            val sessionId = getSessionId(context)
            val webSupport = CoreSupport.getSupport(IWebSupport::class.java)
            webSupport?.let {
                Log.d("AccountIdentifyManager", "actionByRiskLevel-> sessionId set")
                // The cookie is set only when web support exists, and an empty session id still
                // produces the cookie with no value.
                CookieManager.getInstance().setCookie(".retail-platform.example", String.format("KDTSESSIONID=%s", sessionId))
            }
            Log.d("AccountIdentifyManager", "cookies present: ${CookieManager.getInstance().getCookie(".retail-platform.example") != null}")

            // If the call already exists, only its action is updated; otherwise it is created,
            // given the action and registered.
            identityVerifyCall?.let {
                it.setAction(action)
            } ?: run {
                identityVerifyCall = JsGotoNativeIdentityVerifyCall()
                identityVerifyCall?.setAction(action)
                webSupport?.let {
                    webSupport.registerJsBridgeCall(identityVerifyCall!!)
                }
            }

            val intent = Intent()
            intent.putExtra("need_check_login", false)
            webSupport?.let {
                webSupport.openUrlWithIntent(context, identifyVerifyUrl, intent)
            }

            return false
        }
        if (riskLevel == 2) {
            val intent = Intent(context, AuthenticationActivity::class.java)
            intent.putExtra("selected_country_name", countryInfo.countryName)
            intent.putExtra("selected_country_code", countryInfo.countryCode)
            intent.putExtra("phone_extra", phone)
            context.startActivity(intent)
            return false
        }
        return true
    }

    /**
     * TextUtils.isEmpty is true for both null and empty, so a missing session id becomes an empty
     * string.
     */
    private fun getSessionId(context: Context): String {
        val sessionId = ZanAccount.services().accountStore().sessionId()
        return TextUtils.isEmpty(sessionId).let {
            if (it) {
                return ""
            } else {
                return sessionId
            }
        }
    }
}
