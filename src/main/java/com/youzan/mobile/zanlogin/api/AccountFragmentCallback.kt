/*
 * Declares hooks through which the host may return a fragment of the register or login fragment
 * type, or a subclass, for a given register or login activity. Either hook may return null.
 */
package com.youzan.mobile.zanlogin.api

import com.youzan.mobile.zanlogin.ui.login.AccountLoginActivity
import com.youzan.mobile.zanlogin.ui.login.AccountLoginFragment
import com.youzan.mobile.zanlogin.ui.register.AccountRegisterActivity
import com.youzan.mobile.zanlogin.ui.register.AccountRegisterFragment

/**
 * Zan Account Login/Register Fragment callback
 */
interface AccountFragmentCallback {

    fun <T : AccountRegisterFragment> findRegisterFragment(activity: AccountRegisterActivity): T?

    fun <T : AccountLoginFragment> findLoginFragment(activity: AccountLoginActivity): T?
}
