package com.youzan.mobile.notice.frontend

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.notice.frontend.detail.NotificationDetailFragment
import com.youzan.mobile.notice.frontend.detail.NotificationDetailWeexFragment
import com.youzan.mobile.notice.frontend.main.NotificationListFragment
import com.youzan.mobile.notice.frontend.main.NotificationListWeexFragment
import com.youzan.mobile.notice.frontend.weex.IMWeexFragment
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * The notice centre's host: `youzan://im/notificationList` shows the notification types,
 * `youzan://im/notificationDetail` the notices of one type ("notice_type", "sub_type"), and
 * `youzan://im/weex` / `youzan://im/newweex` a Weex page the notice pages open. The Weex pages
 * draw their own navigation bar. Where the Weex config holds no list or detail page, the native
 * list and detail fragments show them.
 */
class NoticeCenterActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = createFragment(intent)
            if (fragment == null) {
                finish()
                return
            }
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }

    private fun createFragment(intent: Intent): Fragment? {
        return when (intent.data?.path) {
            "/notificationList" -> if (ModuleNoticeCenter.canOpenUrl("notification-TypeList")) {
                NotificationListWeexFragment.newInstance(false, intent.extras)
            } else {
                NotificationListFragment()
            }
            "/notificationDetail" -> if (ModuleNoticeCenter.canOpenUrl("notification-TypeDetail")) {
                NotificationDetailWeexFragment.newInstance(intent, object : NotificationDetailWeexFragment.ClickListener {
                    override fun onNotificationClick(redirectKey: String?, redirectUrl: String?, time: Long, title: String?, type: Int) {
                        openRedirect(redirectUrl)
                    }
                })
            } else {
                NotificationDetailFragment.newInstance(intent) { _, redirectUrl, _, _ -> openRedirect(redirectUrl) }
            }
            "/weex", "/newweex" -> IMWeexFragment.newInstance(intent.extras)
            else -> null
        }
    }

    /**
     * A notice's link (a web page or an app route) opens in whatever screen handles it; a notice
     * without a link, or with one nothing handles, stays where it is.
     */
    private fun openRedirect(redirectUrl: String?) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return
        }
        Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)).resolveIntent(this)?.let { startActivity(it) }
    }
}
