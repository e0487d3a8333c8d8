/*
 * Declares the account contract: profile fields with setters and getters, queries for login state
 * and the token, and login, logout and clear actions. It also declares callback interfaces through
 * which a host can take over login and logout.
 */
package com.youzan.mobile.support.wsc.account

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface IAccountSupport {

  fun getAvatar(): String?

  fun setAccount(account: String?)

  fun getAccessToken(): String?

  fun setAccountId(accountId: String?)
  fun getAccountId(): String?

  fun setAccountName(accountName: String?)
  fun getAccountName(): String?

  fun isLogin(): Boolean

  fun login(context: Context?)
  fun loginForResult(activity: Activity?, requestCode: Int?, bundle: Bundle?)
  fun logout(context: Context?)
  fun clear()

  interface ILoginCall {
    fun onLogin(context: Context?, requestCode: Int?, bundle: Bundle?)
  }

  interface ILogoutCall {
    fun onLogout(context: Context?, requestCode: Int?, bundle: Bundle?)
  }

  interface IReLoginCall {
  }
}
