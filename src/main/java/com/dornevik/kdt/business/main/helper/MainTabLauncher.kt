package com.dornevik.kdt.business.main.helper

import android.app.Activity
import android.content.Intent
import com.dornevik.kdt.business.home.HomeIntentFactory

/**
 * Carries the start on to the home (main tabs, shop chooser or sign-in, see HomeIntentFactory),
 * passing along the push message that opened the app (KEY_MSG, KEY_TPYE, KEY_PARAMS).
 */
object MainTabLauncher {

    private val FORWARDED_EXTRAS = arrayOf("KEY_MSG", "KEY_TPYE", "KEY_PARAMS")

    @JvmStatic
    fun launch(activity: Activity, source: Intent?) {
        val intent = HomeIntentFactory.create(activity)
        source?.let {
            for (key in FORWARDED_EXTRAS) {
                it.getStringExtra(key)?.let { value -> intent.putExtra(key, value) }
            }
        }
        activity.startActivity(intent)
    }
}
