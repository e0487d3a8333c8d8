/*
 * Configures the shake feature: its mode value comes from remote config, and it is active only
 * while the local switch is on and a user is logged in.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppUtil
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.shakelib.listener.ShakeEnableListener

class ShakeEnableConfig : ShakeEnableListener {
    override fun getEnableMode(): Int {
        // 1500 is the default passed to the "wsc-app" config lookup.
        return ConfigCenter.get().getInt("wsc-app", "shake_speed", 1500)
    }

    override fun isEnabled(): Boolean {
        return AppUtil.getSharedPreferences().getBoolean("SETTING_SHAKE_SWITCH", true) && AccountsManager.isLogin2()
    }
}
