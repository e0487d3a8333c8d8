package com.youzan.mobile.zanim.frontend.groupmanage

import android.os.Bundle
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.wantui.widget.YZNavigationBar

/**
 * The quick-reply group settings screen (from the manage menu): a bar with a back button over
 * QuickReplyGroupSettingsFragment, which pages the team and personal group lists.
 */
class QuickReplyGroupSettingsActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_group_settings)
        val toolbar = findViewById<IMYZNavigationBar>(R.id.nav_bar)
        toolbar.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                finish()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
            }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, QuickReplyGroupSettingsFragment.newInstance()).commit()
        }
    }
}
