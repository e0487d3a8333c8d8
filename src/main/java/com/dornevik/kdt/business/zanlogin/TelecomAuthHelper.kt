package com.dornevik.kdt.business.zanlogin

import android.app.Application
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.zanlogin.ui.tencent.TelecomAuthLoginManager

/**
 * Starts the carriers' one-key login SDK with the app's credentials from the security component.
 */
object TelecomAuthHelper {

    @JvmStatic
    fun init(application: Application) {
        TelecomAuthLoginManager.initAuth2(application,
                ZanSecurity.getSecString(ACCOUNT_GROUP, "ONE_KEY_REQUEST_APP_ID") ?: "",
                ZanSecurity.getSecString(ACCOUNT_GROUP, "ONE_KEY_APP_ID") ?: "",
                ZanSecurity.getSecString(ACCOUNT_GROUP, "ONE_KEY_APP_SECRET") ?: "")
    }

    private const val ACCOUNT_GROUP = "ACCOUNT_SECURITY_GROUP"
}
