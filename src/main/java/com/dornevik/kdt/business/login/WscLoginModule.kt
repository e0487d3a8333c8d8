/*
 * Registers the password-change, country-code and login activities, then sets up the login library
 * with the Application taken from the core support lookup. onCreate calls the base onCreate,
 * registers the activities, then calls initZanLogin. initZanLogin installs the app's account
 * callback and a fragment callback that hands the library's login and register screens the app's
 * own fragments. It starts the telecom auth helper only when the privacy policy has been agreed.
 */
package com.dornevik.kdt.business.login

import android.app.Application
import android.support.annotation.Keep

import com.dornevik.kdt.business.login.ui.LoginActivity
import com.dornevik.kdt.business.team.ui.ChangePasswordActivity
import com.dornevik.kdt.business.zanlogin.TelecomAuthHelper
import com.dornevik.kdt.business.zanlogin.WscAccountCallback
import com.dornevik.kdt.business.zanlogin.WscLoginFragment
import com.dornevik.kdt.business.zanlogin.WscRegisterFragment
import com.dornevik.kdt.core.base.WscBaseModule
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.zanlogin.api.AccountCallbacks
import com.youzan.mobile.zanlogin.api.AccountFragmentCallback
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity
import com.youzan.mobile.zanlogin.ui.login.AccountLoginActivity
import com.youzan.mobile.zanlogin.ui.login.AccountLoginFragment
import com.youzan.mobile.zanlogin.ui.register.AccountRegisterActivity
import com.youzan.mobile.zanlogin.ui.register.AccountRegisterFragment

@Keep
class WscLoginModule  : WscBaseModule() {
    private fun initZanLogin(application: Application) {
        val accountCallbacksImpl = WscAccountCallback()
        // Only the first slot carries the app's callback; the other two are passed as null.
        val accountCallbacks = AccountCallbacks(
                accountCallbacksImpl, null, null
        )
        // Each lookup returns a new fragment instance. The unchecked cast to T is not checked
        // here, so a type mismatch would only show up where the library uses the fragment.
        ZanLoginManager.init(application, 0, 3, callback = accountCallbacks, fragCallback = object : AccountFragmentCallback {
            override fun <T : AccountLoginFragment> findLoginFragment(activity: AccountLoginActivity): T? {
                return WscLoginFragment.createInstance() as T
            }

            override fun <T : AccountRegisterFragment> findRegisterFragment(activity: AccountRegisterActivity): T? {
                return WscRegisterFragment.createInstance() as T
            }
        })
        // This check runs once, during module creation. If agreement comes later, nothing in this
        // method starts the helper.
        if (YzPrivacyPolicyModule.isPrivacyPolicyAgreed()) {
            TelecomAuthHelper.init(application)
        }
    }

    override fun onCreate() {
        super.onCreate()

        registerComponent(ChangePasswordActivity::class.java)
        registerComponent(CountryCodeListActivity::class.java)
        registerComponent(LoginActivity::class.java)
        val app = CoreSupport.getSupport(IApplicationSupport::class.java)
        // If the support lookup or its application is null, login setup is skipped without any
        // error.
        app?.getApplication()?.let { initZanLogin(it) }
    }
}
