/*
 * Account support whose in-memory fields are mirrored to an "Account" preferences file. Setters
 * write the preference first and then the field. Getters return the field and reload it from
 * preferences when it is null or empty, and clear wipes both. Login state and the access token
 * come from the ZanAccount store, not from these fields. Login and logout hand off to optional
 * callbacks; without a login callback, LoginActivity is started directly.
 */
package com.youzan.mobile.support.wsc.impl.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.support.wsc.account.IAccountSupport
import com.youzan.mobile.support.wsc.impl.account.wsc.LoginActivity
import com.youzan.mobile.support.wsc.impl.internal.PrefsUtils

internal object AccountSupportImpl : IAccountSupport {

  private var account: String? = null
  private var accountId: String? = null
  private var accountName: String? = null
  private var nickname: String? = null
  private var mobile: String? = null
  private var avatar: String? = null
  private var email: String? = null
  /**
   * When set, loginCall replaces the built-in LoginActivity launch in both login methods.
   */
  private var loginCall: IAccountSupport.ILoginCall? = null
  private var logoutCall: IAccountSupport.ILogoutCall? = null


  override fun getAvatar(): String? {
    // Example: in a fresh process avatar is null, so the first call loads it from preferences. If
    // prefs is null, this returns null and the lookup repeats on the next call.
    if (avatar.isNullOrEmpty()) {
      avatar = prefs?.getString("com.youzan.mobile.AccountSupport.AVATAR")
    }
    return avatar
  }

  override fun getAccountName(): String? {
    if (accountName.isNullOrEmpty()) {
      accountName = prefs?.getString("com.youzan.mobile.AccountSupport.ACCOUNT_NAME")
    }
    return accountName
  }

  override fun getAccountId(): String? {
    if (accountId.isNullOrEmpty()) {
      accountId = prefs?.getString("com.youzan.mobile.AccountSupport.ACCOUNT_ID")
    }
    return accountId
  }

  override fun clear() {
    account = null
    accountId = null
    accountName = null
    email = null
    nickname = null
    mobile = null
    avatar = null
    prefs?.clear()
  }

  override fun getAccessToken(): String? {
    return ZanAccount.services().accountStore().token()
  }

  override fun isLogin(): Boolean {
    val store: AccountStore = ZanAccount.services().accountStore()
    return store.isLogin
  }

  override fun login(context: Context?) {
    if (loginCall != null) {
      loginCall?.onLogin(context, null, null)
    } else {
      if (context == null) {
        return
      }

      // An Activity gets the result back under request code 3. Other contexts need
      // FLAG_ACTIVITY_NEW_TASK to start an activity outside an existing task.
      if (context is Activity) {
        val intent = Intent(context, LoginActivity::class.java)
        context.startActivityForResult(intent, 3)
      } else {
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
    }

  }

  override fun logout(context: Context?) {
    // Without a logout callback this does nothing, and it never calls clear.
    if (logoutCall != null) {
      logoutCall?.onLogout(context, null, null)
    }
  }

  override fun setAccountName(accountName: String?) {
    // Null input is ignored, so a setter cannot erase a stored value; only clear does that.
    if (accountName == null) return
    prefs?.put("com.youzan.mobile.AccountSupport.ACCOUNT_NAME", accountName)
    this.accountName = accountName
  }

  override fun setAccount(account: String?) {
    if (account == null) return
    prefs?.put("com.youzan.mobile.AccountSupport.ACCOUNT", account)
    this.account = account
  }

  override fun loginForResult(activity: Activity?, requestCode: Int?, bundle: Bundle?) {
    if (loginCall != null) {
      loginCall?.onLogin(activity, requestCode, bundle)
    } else {
      if (activity == null) return

      val intent = Intent(activity, LoginActivity::class.java)
      if (bundle != null) {
        intent.putExtras(bundle)
      }
      // A null requestCode falls back to 3, the same code that login uses.
      activity.startActivityForResult(intent, requestCode ?: 3)
    }
  }

  override fun setAccountId(accountId: String?) {
    if (accountId == null) return
    prefs?.put("com.youzan.mobile.AccountSupport.ACCOUNT_ID", accountId)
    this.accountId = accountId
  }

  /**
   * Built once on first use. If no IApplicationSupport with an application exists at that moment,
   * null is cached and all preference reads and writes are skipped for the rest of the process.
   */
  private val prefs: PrefsUtils? by lazy {
    var app = CoreSupport.getSupport(IApplicationSupport::class.java)
    if (app?.getApplication() != null) {
      PrefsUtils.create(app.getApplication(), "Account")
    } else {
      null
    }
  }
}
