package com.dornevik.kdt.business.zanlogin

import android.content.Context
import android.content.Intent
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * What happens once the account library has signed a user in (one-key login, registration):
 * the account's phone and country are stored and the shop chooser opens, as after a password
 * login.
 */
object AccountHelper {

    /**
     * A returning user.
     */
    fun setAccount(context: Context, mobile: String?, countryCode: String?, countryName: String?) {
        storeAccount(mobile, countryCode, countryName)
        openShopChooser(context, false)
    }

    /**
     * A user the server may just have created: the user id is kept as the admin id, and a new
     * user is marked for the shop chooser.
     */
    fun setAccount(context: Context, isNewUser: Boolean, userId: String?, mobile: String?,
                   countryCode: String?, countryName: String?) {
        userId?.toLongOrNull()?.let { AccountsManager.setAdminId(it) }
        storeAccount(mobile, countryCode, countryName)
        openShopChooser(context, isNewUser)
    }

    private fun storeAccount(mobile: String?, countryCode: String?, countryName: String?) {
        BaseApplicationLike.instance().setReloginDone()
        PrefUtils.getApp().putValue("account_change", true)
        AccountsManager.setLastAccount(mobile)
        AccountsManager.setCountryCode(countryCode)
        AccountsManager.setCountryName(countryName)
        PrefUtils.getApp().putValue("account", mobile)
    }

    private fun openShopChooser(context: Context, isNewUser: Boolean) {
        ZanURLRouter.from(context)
                .action("android.intent.action.CHOOSER")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("data", "success")
                .putExtra("is_logging_choose_team", true)
                .putExtra("is_new_user", isNewUser)
                .url("wsc://shop/choose")
                .navigate()
    }
}
