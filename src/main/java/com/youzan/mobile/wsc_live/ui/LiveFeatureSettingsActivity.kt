package com.youzan.mobile.wsc_live.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.dornevik.kdt.medium.base.activity.BaseActivity
import com.youzan.mobile.wsc_live.R
import com.youzan.mobile.wsc_live.ui.adapter.LiveFeatureSettingsPagerAdapter

/**
 * The live room's settings. From the settings screen (wsc://live_config/settings): two tabs,
 * features and marketing tools, each switch saved at once. From the novice tasks
 * (wsc://live/settings): the features alone, as a guide whose switches are saved together.
 */
class LiveFeatureSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_feature_settings)
        setTitle(R.string.live_settings_title)
        val tabs = findViewById<TabLayout>(R.id.live_settings_tabs)
        val pager = findViewById<ViewPager>(R.id.live_settings_pager)
        if (intent?.data?.host == "live_config") {
            val titles = mutableListOf(getString(R.string.live_settings_tab_feature), getString(R.string.live_settings_tab_marketing))
            pager.adapter = LiveFeatureSettingsPagerAdapter(this, supportFragmentManager, titles)
            tabs.setupWithViewPager(pager)
            findViewById<View>(R.id.live_settings_container).visibility = View.GONE
        } else {
            tabs.visibility = View.GONE
            pager.visibility = View.GONE
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.live_settings_container, LiveFeatureSettingsFragment())
                        .commit()
            }
        }
    }

    /** The player opened from a row (request 1) hands back the settings it changed. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            supportFragmentManager.fragments.filterIsInstance<LiveFeatureSettingsFragment>().forEach { it.onPlayerResult(data) }
        }
    }
}
