/*
 * Registers the IM announcement module and the push gray-percent module with the config center,
 * then reads values back from it. init must run first with the Application. It reads client
 * credentials from ZanSecurity and registers each module at version 1.0.0 through register.
 * fetchConfig then looks up an entry of a registered module by module key and entry key, and turns
 * any error into null.
 */
package com.youzan.mobile.zanim.configcenter

import android.app.Application
import android.util.Log
import com.google.gson.JsonObject
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.security.ZanSecurity

object IMConfigCenter {

    val announcementPackage = "com.youzan.mobile.im.announcement"
    val announcementConfigKey = "im_conversation_announcement"

    val zanPushPackage = "com.youzan.mobile.zanpush"
    val zanPushGrayKey = "zanpush_gray_percent"

    fun init(app: Application) {
        val clientId = ZanSecurity.getSecString("CLIENT_ID")
        val clientSecret = ZanSecurity.getSecString("CLIENT_SECRET")
        register(ConfigCenterArgument(app, announcementPackage, "1.0.0", "", clientId, clientSecret))

        val zanPushClientId = ZanSecurity.getSecString("CLIENT_ID")
        val zanPushClientSecret = ZanSecurity.getSecString("CLIENT_SECRET")
        register(ConfigCenterArgument(app, zanPushPackage, "1.0.0", "", zanPushClientId, zanPushClientSecret))
    }

    /**
     * Calls ConfigCenter.init for every registration, then registers the module on the instance
     * that call returns.
     */
    private fun register(argument: ConfigCenterArgument) {
        ConfigCenter.init(argument.app)
                .registerModule(argument.configKey,
                        argument.moduleVersion,
                        argument.localFileName,
                        argument.clientId,
                        argument.clientSecret,
                        argument.otherInfo)
    }

    fun fetchConfig(configKey: String, key: String): JsonObject? {
        return try {
            ConfigCenter.get().config(configKey, key)
        } catch (e: Throwable) {
            // The error is only logged at debug level and mapped to null, so a null return also
            // covers any failure.
            Log.d("ZanIM", if (e.message.isNullOrEmpty()) "unknown error" else e.message)
            null
        }
    }
}
