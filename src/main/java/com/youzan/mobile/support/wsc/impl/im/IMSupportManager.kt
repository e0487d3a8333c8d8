/*
 * Starts the IM library for the application, then registers the IMSupportImpl singleton as the
 * IIMSupport implementation. The user config is an anonymous object whose getters look up the
 * account and shop supports from CoreSupport on every call. They therefore reflect whatever those
 * supports return at that moment, and they yield null when a support is not registered. The
 * conversation config ignores both open and toolbar requests. Registration comes after startUp, so
 * IIMSupport is registered only once the library has been started.
 */
package com.youzan.mobile.support.wsc.impl.im

import android.app.Application
import android.content.Context
import android.support.v7.widget.Toolbar
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.support.wsc.account.IAccountSupport
import com.youzan.mobile.support.wsc.im.IIMSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.shop.IShopSupport
import com.youzan.mobile.zanim.Role
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMConversationConfig
import com.youzan.mobile.zanim.config.IMUserConfig
import com.youzan.mobile.zanim.config.ZanIMConfig

object IMSupportManager : BaseSupportManager<IIMSupport>() {
    fun initSupport(application: Application?) {
        // A null application leaves both the IM library and the IIMSupport registration untouched.
        if (application == null) return
        val config = ZanIMConfig.Builder(1, object : IMUserConfig {
            override fun getDeviceId(): String? = CoreSupport.getSupport(IAccountSupport::class.java)?.getAccountName()

            override fun getUserId(): String? {
                val accountId = CoreSupport.getSupport(IShopSupport::class.java)?.getShopId()
                // The shop id is converted to a string, or null when it is not available.
                return accountId?.toString()
            }

            override fun getNickname(): String? = CoreSupport.getSupport(IAccountSupport::class.java)?.getAccountId()

            override fun getAvatarUrl(): String? = CoreSupport.getSupport(IAccountSupport::class.java)?.getAvatar()

            // Every user is reported with the ADMIN role.
            override fun getRole(): Role = Role.ADMIN

            override fun getAccessToken(): String? = "0"

        }, "dkf")
                .setConversationConfig(object : IMConversationConfig {
                    override fun openConversation(context: Context?, conversationId: String?, extra: String?) {

                    }

                    override fun setupToolbar(toolbar: Toolbar?) {

                    }
                })
                .build()
        ZanIMManager.startUp(application, config, listOf())
        super.initSupport(IIMSupport::class.java, IMSupportImpl)
    }
}
