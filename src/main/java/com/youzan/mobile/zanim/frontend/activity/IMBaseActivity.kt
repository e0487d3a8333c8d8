package com.youzan.mobile.zanim.frontend.activity

import android.view.MenuItem

/**
 * The base of the IM screens' activities: the toolbar's up arrow goes back.
 */
open class IMBaseActivity : BaseActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
