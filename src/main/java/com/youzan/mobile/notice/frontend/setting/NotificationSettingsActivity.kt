package com.youzan.mobile.notice.frontend.setting

import android.os.Bundle
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The notice centre's settings (from the list page's settings button and its menu): the settings
 * Weex page, which draws its own navigation bar, or the native settings list where the Weex config
 * holds no settings page.
 */
class NotificationSettingsActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = if (ModuleNoticeCenter.canOpenUrl("notification-NotificationSettings")) {
                NotificationSettingsWeexFragment().apply { arguments = intent.extras ?: Bundle() }
            } else {
                NotificationSettingsFragment.newInstance(intent)
            }
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }
}
