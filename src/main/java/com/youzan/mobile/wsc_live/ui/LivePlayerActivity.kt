package com.youzan.mobile.wsc_live.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dornevik.kdt.medium.base.activity.BaseActivity
import com.youzan.mobile.wsc_live.R

/**
 * Plays the live room's videos full screen, one per page ([LivePlayerFragment]); started for a
 * result by the feature settings list with "videoList", "currentIndex", "isLocalUpdateConfig" and
 * "configs", and gives back the (possibly changed) "videoList" and "configs" when it closes.
 */
class LivePlayerActivity : BaseActivity() {

    private var fragment: LivePlayerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_player)
        val existing = supportFragmentManager.findFragmentById(R.id.live_player_container) as? LivePlayerFragment
        fragment = existing ?: LivePlayerFragment().also {
            it.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                    .replace(R.id.live_player_container, it)
                    .commit()
        }
    }

    override fun finish() {
        val data = Intent()
        fragment?.getVideoList()?.let { data.putParcelableArrayListExtra("videoList", it) }
        fragment?.getConfigs()?.let { data.putExtra("configs", it) }
        setResult(Activity.RESULT_OK, data)
        super.finish()
    }
}
