package com.dornevik.kdt.business.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.business.login.ui.LoginActivity
import com.dornevik.kdt.business.main.ui.TabMainActivity
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.shop.ShopManager

/**
 * The intent of the app's home for the current session: the main tabs with a chosen shop, the
 * shop chooser (wsc://shop/choose) when signed in without one, else the sign-in screen.
 */
object HomeIntentFactory {

    @JvmStatic
    fun create(context: Context): Intent {
        val intent = when {
            !AccountsManager.isLogin2() -> Intent(context, LoginActivity::class.java)
            ShopManager.getKdtId() <= 0 -> Intent("android.intent.action.CHOOSER", Uri.parse("wsc://shop/choose"))
                    .setPackage(context.packageName)
                    .putExtra("is_logging_choose_team", true)
            else -> Intent(context, TabMainActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
