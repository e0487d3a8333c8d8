/*
 * Sets up the account service and registers AccountSupportImpl as the IAccountSupport provider.
 */
package com.youzan.mobile.support.wsc.impl.account

import android.content.Context
import android.support.annotation.DrawableRes

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.support.wsc.account.IAccountSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager

internal object AccountSupportManager : BaseSupportManager<IAccountSupport>()
{
  private var installer: ZanSecurity.ComponentInstaller? = null

  /**
   * With both a context and secResId, this installs security and builds a ZanAccount using the
   * analytics device id. It then installs shareResId under "share" if one is given and sets the
   * account singleton before registering. If either is missing, it only registers. Each call adds
   * a new provider.
   */
  fun setupAccount(context: Context?, @DrawableRes secResId: Int? = null, @DrawableRes shareResId: Int? = null) {
    if (context != null && secResId != null) {
      installer = ZanRemote.installSecurity(context.applicationContext, secResId)
      val deviceId = AnalyticsAPI.getInstance(context).getDeviceId()
      val applicationContext = context.applicationContext
      // without an installer the account support is not registered
      val currentInstaller = installer ?: return
      val account = ZanAccount.Builder(applicationContext, currentInstaller)
        .deviceId(deviceId)
        .build()
      shareResId?.let {
        installer?.install("share", it)
      }
      ZanAccount.setSingletonInstance(account)
    }
    registerSupport(IAccountSupport::class.java, AccountSupportImpl)
  }
}
