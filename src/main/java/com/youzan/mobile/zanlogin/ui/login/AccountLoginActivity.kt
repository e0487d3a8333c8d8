package com.youzan.mobile.zanlogin.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.ui.base.BackableActivity

/**
 * Hosts the login fragment: the host app's (from ZanLoginManager's fragment callback) or the
 * library's own. The launching intent's extras become the fragment's arguments; the country picked
 * in the country list (request code 5) is handed on to the fragment.
 */
open class AccountLoginActivity : BackableActivity() {

    protected var loginFragment: AccountLoginFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanlogin_activity_common)

        val existing = supportFragmentManager.findFragmentById(R.id.common_fragment_container)
        if (existing is AccountLoginFragment) {
            loginFragment = existing
            return
        }
        val fragment: AccountLoginFragment = ZanLoginManager.fragmentCallback
                ?.findLoginFragment<AccountLoginFragment>(this) ?: AccountLoginFragment()
        fragment.arguments = intent?.extras
        loginFragment = fragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            loginFragment?.updateCountry(data.getStringExtra("selected_country_name"),
                    data.getStringExtra("selected_country_code"))
        }
    }
}
