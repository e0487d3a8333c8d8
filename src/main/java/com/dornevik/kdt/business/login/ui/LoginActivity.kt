package com.dornevik.kdt.business.login.ui

import com.youzan.mobile.zanlogin.ui.login.AccountLoginActivity

/**
 * The app's sign-in screen (also wsc://account/login): the account library's login page with the
 * app's WscLoginFragment, which WscLoginModule hands the library. The extras
 * ("relogin_message", "auth_id", "auth_kdtid", "auth_sogou") reach the fragment as arguments.
 */
class LoginActivity : AccountLoginActivity()
