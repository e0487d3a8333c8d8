package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * Hosts the message-alert settings (sound, vibration, the notification check) opened from the IM
 * settings, for customer messages ("type" 1) and official-account messages ("type" 2), titled by
 * the "title" extra.
 */
class MessageSettingContainerActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            val fragment = IMSettingsCustomerMessageFragment.newInstance()
            intent.extras?.let { fragment.arguments?.putAll(it) }
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }
}
