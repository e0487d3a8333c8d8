package com.youzan.mobile.support.wsc.impl.account.wsc

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Hosts [LoginFragment]. The intent's extras become the fragment's arguments; the country picked
 * in the country list (request code 5) is handed on to the fragment. The fragment sets RESULT_OK
 * and finishes this screen once signed in.
 */
class LoginActivity : AppCompatActivity() {

    private var loginFragment: LoginFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val existing = supportFragmentManager.findFragmentByTag(TAG_LOGIN) as? LoginFragment
        loginFragment = existing ?: LoginFragment.newInstance().also {
            it.arguments = intent?.extras
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, it, TAG_LOGIN)
                    .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            loginFragment?.setCountry(
                    data.getStringExtra("selected_country_name"),
                    data.getStringExtra("selected_country_code"))
        }
    }

    companion object {
        private const val TAG_LOGIN = "support_wsc_login"
        private const val REQUEST_COUNTRY = 5
    }
}
