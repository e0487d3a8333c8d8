package com.youzan.mobile.notice.frontend.setting

import android.os.Bundle
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The notice centre's settings (from the list page's settings button and its menu): the settings
 * Weex page, which draws its own navigation bar.
 */
class NotificationSettingsActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = NotificationSettingsWeexFragment()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }
}
