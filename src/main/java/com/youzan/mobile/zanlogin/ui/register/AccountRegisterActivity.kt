/*
 * Shows the register screen in the shared container layout. When the fragment manager has already
 * restored a register fragment, that fragment is reused. Otherwise a new fragment comes from
 * ZanLoginManager's callback or the default class, takes the intent extras as its arguments and is
 * committed into the container.
 */
package com.youzan.mobile.zanlogin.ui.register

import android.os.Bundle
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.ui.base.BackableActivity

/**
 * Hosts the register fragment: the host app's (from ZanLoginManager's fragment callback) or the
 * library's own. The launching intent's extras become the fragment's arguments.
 */
open class AccountRegisterActivity : BackableActivity() {

    protected var registerFragment: AccountRegisterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanlogin_activity_common)

        val existing = supportFragmentManager.findFragmentById(R.id.common_fragment_container)
        // After recreation the restored fragment keeps its state; replacing it would create a
        // second instance and lose that state.
        if (existing is AccountRegisterFragment) {
            registerFragment = existing
            return
        }
        val fragment: AccountRegisterFragment = ZanLoginManager.fragmentCallback
                ?.findRegisterFragment<AccountRegisterFragment>(this) ?: AccountRegisterFragment()
        // Arguments are set before the commit, so the fragment has them when it attaches.
        fragment.arguments = intent?.extras
        registerFragment = fragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit()
    }

}
