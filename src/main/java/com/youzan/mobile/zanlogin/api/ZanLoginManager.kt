/*
 * Holds the process-wide login configuration, which init sets and which the static getters and the
 * app-source code functions read. init must run first: callback is lateinit, so the three callback
 * getters throw UninitializedPropertyAccessException before it. Until then, appSource and
 * accountSource stay -1. The setters are private, so init is the only writer here, and calling
 * init again replaces all four values.
 */
package com.youzan.mobile.zanlogin.api

import android.app.Application
import com.youzan.mobile.account.api.AccountSource

object ZanLoginManager {

    private lateinit var callback: AccountCallbacks

    @JvmStatic
    var fragmentCallback: AccountFragmentCallback? = null
        private set

    @AppSource
    @JvmStatic
    var appSource: Int = -1
        private set

    @AccountSource
    private var accountSource: Int = -1

    @JvmStatic
    fun getAccountSource(): Int = accountSource

    @JvmStatic
    fun getLoginCallback(): LoginCallback? = callback.loginCallback

    @JvmStatic
    fun getRegisterCallback(): RegisterCallback? = callback.registerCallback

    @JvmStatic
    fun getAccountCallback(): ZanAccountCallback = callback.accountCallback

    /**
     * register application to account
     *
     * @param appSource app source
     * @param accountSource account source
     * @param callback [AccountCallbacks]
     * @param fragCallback [AccountFragmentCallback]
     */
    fun init(context: Application,
             @AppSource appSource: Int,
             @AccountSource accountSource: Int,
             callback: AccountCallbacks,
             fragCallback: AccountFragmentCallback?
    ) {
        this.appSource = appSource
        this.accountSource = accountSource
        this.callback = callback
        this.fragmentCallback = fragCallback
    }
}
