package com.youzan.mobile.notice.frontend.setting

import android.os.Bundle
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The settings of one notice type (opened from the settings page with the type's
 * [NotificationSettingsFragment.noticeTypeKey], id, open, voice alert and sound extras).
 */
class NotificationOrderMessageSettingActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, NotificationSettingsFragment.newInstance(intent))
                    .commit()
        }
    }
}
