/*
 * Customizes the inherited register screen: it clears stored app info before registering and, on
 * success, shows a toast and saves the account with the new userId and the entered phone and
 * country.
 */
package com.dornevik.kdt.business.zanlogin

import android.widget.Toast
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.zanlogin.ui.register.AccountRegisterFragment

/**
 * @descript:云商家的注册
 */
class WscRegisterFragment : AccountRegisterFragment() {

    override fun notifyRegisterStart() {
        BaseApplicationLike.instance().clearAllInfo()
    }

    override fun onRegisterSucceed(result: RegisterResult) {
        // When the fragment has no context, nothing is shown or saved.
        context?.let {
            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
            AccountHelper.setAccount(it, true, result.data.userId, phone, countryInfo.countryCode,
                    countryInfo.countryName)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun createInstance(): WscRegisterFragment {
            return WscRegisterFragment()
        }
    }
}
