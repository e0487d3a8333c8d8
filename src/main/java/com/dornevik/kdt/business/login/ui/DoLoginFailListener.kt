/*
 * Closes the host activity with result code 3 after the dialog action, passing back the fragment's
 * last captured phone under the account extra.
 */
package com.dornevik.kdt.business.login.ui

import android.content.Intent

import com.dornevik.kdt.core.utils.DialogUtils

internal class DoLoginFailListener(private val fragment: NewRegisterFragment) : DialogUtils.OnClickListener {

    override fun onAction() {
        val baseActivity = fragment.activity ?: return
        val intent = Intent()
        intent.putExtra("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY", fragment.phone)
        baseActivity.setResult(3, intent)

        baseActivity.finish()
    }

}
