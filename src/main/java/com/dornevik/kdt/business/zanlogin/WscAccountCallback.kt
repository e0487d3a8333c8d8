package com.dornevik.kdt.business.zanlogin

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.account.AccountsManager
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.zanlogin.api.ZanAccountCallback
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * The app's answers to the account library: session state, the stored country, and how its
 * pages and actions are opened.
 */
class WscAccountCallback : ZanAccountCallback {

    override fun isLoggedIn(): Boolean = AccountsManager.isLogin2()

    override val sessionId: String
        get() = ZanAccount.services().accountStore().sessionId() ?: ""

    /**
     * The country of the last signed-in account, when one is stored.
     */
    override fun defaultCountryInfo(): CountryInfo? {
        val name = AccountsManager.getCountryName()
        val code = AccountsManager.getCountryCode()
        return if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) null else CountryInfo(name, code)
    }

    /**
     * One-key login talks to the carriers' services, which start only after the privacy policy
     * is agreed.
     */
    override fun isOneKeyLoginEnabled(): Boolean = YzPrivacyPolicyModule.isPrivacyPolicyAgreed()

    override fun forgetPasswordUrl(): String = FORGET_PASSWORD_URL

    /**
     * App routes (wsc://, yz://) go through the router; web addresses open in the web container.
     */
    override fun handleAction(context: Context?, action: String?) {
        if (context == null || TextUtils.isEmpty(action)) return
        if (action!!.startsWith("http://") || action.startsWith("https://")) {
            CoreSupport.getSupport(IWebSupport::class.java)
                    ?.openUrlWithIntent(context, action, Intent().putExtra("hasTitle", true))
        } else {
            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .url(action)
                    .navigate()
        }
    }

    override fun onAccountInvalid(context: Context) {
        BaseApplicationLike.instance().reLogin(context, "", "ZanLogin: account invalid")
    }

    override fun onAccountUpdated(context: Context, sessionId: String) {
        ZanAccount.services().accountStore().saveSessionId(sessionId)
    }

    companion object {
        private const val FORGET_PASSWORD_URL = "https://h5.shop.example/v2/account/password/reset"
    }
}
